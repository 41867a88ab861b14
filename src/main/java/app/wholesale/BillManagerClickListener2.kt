/*
 * Routes clicks on the bill-manager screen to ActivityWholeBillManager. The action code given at
 * construction picks the response: back, a date-range call, reload, applying the time dialog, or
 * the date picker for any code outside 0 to 4.
 */
package app.wholesale

import android.view.View
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWholeBillManager

class BillManagerClickListener2(val context: ActivityWholeBillManager, val action: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> context.onBackPressed()
            1 -> context.selectDateRange(1)
            2 -> context.selectDateRange(3)
            3 -> context.reloadFirstPage()
            4 -> {
                // Action 4 needs timeDialog and endDate to be non-null, since either being null
                // throws before the reload.
                context.timeDialog!!.dismiss()
                // todayDate has to be set at this point
                context.todayDate!!
                context.startDate = context.endDate!!
                context.reloadFirstPage()
            }
            else -> {
                context.showDatePicker(1)
            }
        }
    }
}
