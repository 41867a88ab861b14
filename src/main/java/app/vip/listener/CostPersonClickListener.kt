/*
 * Dispatches a click by the action code fixed at construction: 0 dismisses timeDialog, 1 opens the
 * date picker, 2 goes back, 3 and 4 select quick ranges 0 and 2, and any other code selects range
 * 4.
 */
package app.vip.listener

import android.view.View
import cn.nornefen.yunsung.activity.vip.ActivityCostPerson

class CostPersonClickListener(
    val activity: ActivityCostPerson,
    val action: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> activity.timeDialog!!.dismiss()

            1 -> activity.showDatePicker(0)

            2 -> activity.onBackPressed()

            3 -> activity.selectQuickRange(0)

            4 -> activity.selectQuickRange(2)

            else -> activity.selectQuickRange(4)
        }
    }
}
