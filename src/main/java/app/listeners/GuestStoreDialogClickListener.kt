/*
 * Handles dialog clicks on ActivityGuestStore by mode: 0, 1 and 2 select time ranges 0, 2 and 4, 3
 * goes back, 4 dismisses a non-null timeDialog, and any other mode opens the date picker with
 * argument 0.
 */
package app.listeners

import android.view.View
import cn.nornefen.yunsung.activity.yuncang.ActivityGuestStore

class GuestStoreDialogClickListener(private val activity: ActivityGuestStore, private val mode: Int): View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            0 -> activity.selectTimeRange(0)
            1 -> activity.selectTimeRange(2)
            2 -> activity.selectTimeRange(4)
            3 -> activity.onBackPressed()
            4 -> activity.timeDialog!!.dismiss()
            else -> activity.showDatePicker(0)
        }
    }
}
