/*
 * Handles two buttons of the customer-edit screen by action code. Action 0 opens the area picker
 * for a result. Every other code shows the loading dialog and posts a company and store query to
 * the operator URL.
 */
package app.guest.ui

import android.content.Intent
import android.view.View
import app.util.AppState
import cn.nornefen.yunsung.activity.Select_Pro_City_Area
import cn.nornefen.yunsung.activity.whole.guest.ActivityWholeGuestEdit
import org.xutils.http.RequestParams
import org.xutils.x

/**
 * Area (0): launches [Select_Pro_City_Area] province/city/district picker.
 * else: requests the list for the current company and store and hands the
 * response to [GuestVipListCallback].
 */
class GuestEditAreaListener(
    private val activity: ActivityWholeGuestEdit,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            // The picker's answer comes back to the activity's onActivityResult under request code
            // 0x21f.
            0 -> activity.startActivityForResult(Intent(activity.context, Select_Pro_City_Area::class.java), 0x21f)
            else -> {
                activity.showLoadingDialog()
                val requestParams2 = RequestParams(AppState.wholeOperatorUrl)
                requestParams2.addParameter("com", AppState.currentUser!!.company.toString())
                requestParams2.addParameter("st", AppState.currentUser!!.store.toString())
                x.http().post(requestParams2, GuestVipListCallback(activity))
            }
        }
    }
}
