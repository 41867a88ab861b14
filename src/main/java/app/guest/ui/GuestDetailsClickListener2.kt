/*
 * Maps action codes on the guest-detail page to time-range presets, pager page changes, dialog and
 * sheet closing, the share action and, for codes without a branch, the date picker with 0.
 */
package app.guest.ui

import android.view.View
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestDetails
import cn.nornefen.yunsung.views.NoScrollViewPager

class GuestDetailsClickListener2(private val details: ActivityGuestDetails, private val action: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> details.applyTimeRange(3)
            // Codes 1 and 2 move the pager straight to pages 0 and 2.
            1 -> details.findViewById<NoScrollViewPager>(R.id.gd_vp).currentItem = 0
            2 -> details.findViewById<NoScrollViewPager>(R.id.gd_vp).currentItem = 2
            3 -> details.hideShareSheet()
            4 -> details.applyTimeRange(0)
            5 -> details.applyTimeRange(2)
            // share
            6 -> {
                // Code 6 is the second share target of the popup built in
                // GuestActionClickListener; the popup is closed before shareOrder(35) runs.
                details.stateHolder!!.dismiss()
                details.shareOrder(35)
            }
            7 -> details.timeDialog!!.dismiss()
            else -> details.showDatePicker(0)
        }
    }
}
