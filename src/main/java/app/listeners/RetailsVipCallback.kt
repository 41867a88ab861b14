/*
 * Shows the member picker popup for the retail fragment after a member list request. The popup and
 * its recycler view are built once and kept on the fragment. The adapter is rebuilt on every
 * response so that GuideSelectListener carries this callback's paramOne and paramTwo, and it
 * preselects fragment.selectedVip. Failures go to showServerError, and the progress indicator is
 * closed in onFinished.
 */
package app.listeners

import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import sale.PopupDismissListener
import app.util.AppState.currentUser
import app.util.AppState.gson
import app.util.WindowUtil
import app.widget.CustomPopupWindow
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.VipListAdapter2
import cn.nornefen.yunsung.activity.yuncang.FragmentYcRetails
import cn.nornefen.yunsung.entity.TempVip
import cn.nornefen.yunsung.entity.VipEntity
import org.json.JSONObject
import org.xutils.common.Callback

class RetailsVipCallback constructor(private val fragment: FragmentYcRetails, private val paramOne: Int, private val paramTwo: Int) : Callback.CommonCallback<JSONObject> {

	override fun onSuccess(json: JSONObject) {
		if (json.getBoolean("success")) {
			var vipList = gson.fromJson(json.toString(), TempVip::class.java).data
			// An empty or missing list is replaced by a single entry whose account and nickname
			// are both the current user's account, so the popup always has one row; currentUser
			// must be non-null here.
			if (vipList == null || vipList.isEmpty()) {
				vipList = ArrayList()
				vipList.add(VipEntity().apply { account = currentUser!!.account; nickname = currentUser!!.account })
			}
			if (fragment.popupWindow == null) {
				val view = LayoutInflater.from(fragment.context).inflate(R.layout.pop_recycle, null)
				fragment.popupWindow = CustomPopupWindow(fragment.context, view)
				fragment.recyclerView = view.findViewById(R.id.pop_recycle)
				fragment.recyclerView!!.layoutManager = LinearLayoutManager(fragment.context, RecyclerView.VERTICAL, false)
				fragment.popupWindow!!.setOnDismissListener(DismissListener(2, fragment))
			}
			fragment.popupWindow!!.setOnDismissListener(PopupDismissListener(fragment, paramOne, paramTwo, 2))
			// A new adapter is created and set on the recycler view each time, so selections
			// report this request's paramOne and paramTwo.
			fragment.vipAdapter = VipListAdapter2(fragment.context!!, GuideSelectListener(fragment, paramOne, paramTwo))
			fragment.recyclerView!!.adapter = fragment.vipAdapter
			fragment.vipAdapter!!.list = vipList
			fragment.vipAdapter!!.selected = fragment.selectedVip
			fragment.vipAdapter!!.notifyDataSetChanged()
			// The window is dimmed to 0.5 alpha before the popup is shown at the bottom of the
			// fragment's main view, which must be a LinearLayout.
			WindowUtil.setBackgroundAlpha(fragment.activity!!, 0.5f)
			fragment.popupWindow!!.showAtLocation(fragment.requireView().findViewById<LinearLayout>(cn.nornefen.yunsung.R.id.main), Gravity.BOTTOM, 0, 0)
		} else
			fragment.showServerError(json.getString("msg"))
	}

	override fun onError(ex: Throwable?, isOnCallback: Boolean) {
		// When ex is null, the message becomes the text "null", because Kotlin's toString on a
		// null receiver returns that.
		fragment.showServerError(ex?.message ?: ex.toString())
	}

	override fun onCancelled(cex: Callback.CancelledException) {}

	override fun onFinished() {
		fragment.dismissProgress()
	}
}
