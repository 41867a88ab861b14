/*
 * Second click handler for the guest list page: back, three time presets, closing the time dialog
 * and, for any other code, the date picker with 0.
 */
package app.guest.ui

import android.view.View
import cn.nornefen.yunsung.activity.whole.guest.ActivityWholeGuestList

class GuestListClickListener2(private val activity: ActivityWholeGuestList, private val action: Int): View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> activity.onBackPressed()
            1 -> activity.selectTimeRange(0)
            2 -> activity.selectTimeRange(2)
            3 -> activity.selectTimeRange(4)
            4 -> activity.timeDialog!!.dismiss()
            else -> activity.showDatePicker(0)
        }
    }
}
