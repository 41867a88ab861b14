/*
 * Handles clicks on the guest-store add/edit screen, picked by the action code: 0 goes back, 1
 * builds and posts the store form, and any other value opens the province/city/area picker with
 * request code 543. The form posts to the create URL when activity.editSupplier is null and to the
 * change URL (with the edited record's id) otherwise, and GuestStorePostCallback gets the
 * response.
 */
package app.listeners

import android.content.Intent
import android.view.View
import android.widget.EditText
import app.request.GoodsUtils
import app.util.AppState.currentUser
import app.util.AppState.ycustomChangCustomUrl
import app.util.AppState.ystockoutCreateCustomUrl
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.Select_Pro_City_Area
import cn.nornefen.yunsung.activity.yuncang.ActivityGuestStoreAdd
import org.xutils.x
import org.xutils.http.RequestParams
import unnamed.CommonUtils

class GuestStoreClickListener(private val activity: ActivityGuestStoreAdd, private val action: Int) : View.OnClickListener {

	override fun onClick(v: View) {
		when (action) {
			0 -> activity.onBackPressed()
			1 -> {
				activity.showLoading()
				// The null check on editSupplier decides create or edit mode, and the same check
				// is repeated below for the id, the cusname source and whether shopname is sent.
				val params = RequestParams(if (activity.editSupplier == null) ystockoutCreateCustomUrl else ycustomChangCustomUrl)
				activity.editSupplier?.also {
					params.addBodyParameter("id", it.id.toString())
				}
				// supplier and guest are force-unwrapped, so a null in either throws here after
				// showLoading has already run.
				params.addBodyParameter("customer", activity.supplier!!.id.toString())
				GoodsUtils.addCompanyParam(currentUser, params, "company")
				params.addBodyParameter("cusname", if (activity.editSupplier == null)
					activity.supplier!!.cusname
				else
					activity.findViewById<EditText>(R.id.guestStore_name).text.toString())

				if (activity.editSupplier == null)
					CommonUtils.addTextParameter(activity.findViewById<EditText>(R.id.guestStore_name), params, "shopname")
				CommonUtils.addTextParameter(activity.findViewById<EditText>(R.id.guestStore_contactAt), params, "contactat")
				// Province, city and district are sent as they are stored on the activity, not
				// read from any view.
				params.addBodyParameter("province", activity.province)
				params.addBodyParameter("city", activity.city)
				params.addBodyParameter("district", activity.district)
				CommonUtils.addTextParameter(activity.findViewById<EditText>(R.id.guestStore_details), params, "addr")
				CommonUtils.addTextParameter(activity.findViewById<EditText>(R.id.guestStore_mark), params, "remark")
				params.addBodyParameter("operator", activity.guest!!.account)

				x.http().post(params, GuestStorePostCallback(activity))
			}
			else -> activity.startActivityForResult(Intent(activity.contextSafe, Select_Pro_City_Area::class.java), 543)
		}
	}

}
