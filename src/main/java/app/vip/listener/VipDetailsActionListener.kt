/*
 * Runs one ActivityVipDetails operation per click, chosen by the action code fixed at
 * construction. Codes 1 and 2 select tabs 1 and 3, codes 3, 4 and 0 select time ranges 0, 2 and 4,
 * and code 5 closes timeDialog. Any other code opens date picker 0.
 */
package app.vip.listener

import android.view.View
import cn.nornefen.yunsung.activity.vip.ActivityVipDetails

class VipDetailsActionListener(private val owner: ActivityVipDetails, private val action: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            1 -> {
                owner.selectTab(1)
            }
            2 -> {
                owner.selectTab(3)
            }
            3 -> {
                owner.selectTimeRange(0)
            }
            4 -> {
                owner.selectTimeRange(2)
            }
            5 -> {
                // timeDialog must be non-null when code 5 is clicked.
                owner.timeDialog!!.dismiss()
            }
            0 -> {
                owner.selectTimeRange(4)
            }
            else -> {
                owner.showDatePicker(0)
            }
        }
    }

}
