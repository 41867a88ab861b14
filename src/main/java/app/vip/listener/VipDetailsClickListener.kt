/*
 * Runs one ActivityVipDetails operation per click, chosen by the action code fixed at
 * construction. Code 0 leaves the screen, codes 1 to 3 select tabs 0, 2 and 4, codes 4 and 5
 * select time ranges 1 and 3, and other codes open date picker 1.
 */
package app.vip.listener

import kotlinx.android.synthetic.main.activity_vip_details.*
import android.view.View
import cn.nornefen.yunsung.activity.vip.ActivityVipDetails

class VipDetailsClickListener(private val owner: ActivityVipDetails, private val action: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                owner.onBackPressed()
            }
            1 -> {
                owner.selectTab(0)
            }
            2 -> {
                owner.selectTab(2)
            }
            3 -> {
                owner.selectTab(4)
            }
            4 -> {
                owner.selectTimeRange(1)
            }
            5 -> {
                owner.selectTimeRange(3)
            }
            6 -> {
                // Code 6 confirms a custom range, leaving only vipD_t5 selected. It copies the
                // dialog dates into startDate and today before sending the refresh broadcast, so
                // the refresh sees the new range. Both dialog dates and timeDialog must be
                // non-null.
                owner.vipD_t1.isSelected = false
                owner.vipD_t2.isSelected = false
                owner.vipD_t3.isSelected = false
                owner.vipD_t4.isSelected = false
                owner.vipD_t5.isSelected = true
                owner.timeDialog!!.dismiss()
                owner.startDate = owner.dialogStartDate!!
                owner.today = owner.dialogEndDate!!
                owner.sendRefreshBroadcast()
            }
            else -> {
                owner.showDatePicker(1)
            }
        }
    }
}
