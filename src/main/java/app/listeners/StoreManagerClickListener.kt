/*
 * Routes clicks on the in-store manager screen by the action code fixed at construction. 0 goes
 * back, 1 to 3 select preset time ranges 0, 2 and 4, and 4 confirms a custom range. Any other code
 * opens date picker 1. Confirming closes the time dialog, copies the chosen start and end texts
 * into beginDate and endDate, then reloads the first page.
 */
package app.listeners

import android.view.View
import android.widget.TextView
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.yuncang.ActivityYunInStoreManager

class StoreManagerClickListener(private val manager: ActivityYunInStoreManager, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> manager.onBackPressed()
            1 -> manager.selectTimeRange(0)
            2 -> manager.selectTimeRange(2)
            3 -> manager.selectTimeRange(4)
            4 -> {
                // Custom range confirmed: only the fifth time tab stays selected
                (manager.findCachedViewById(R.id.headTime_t1) as TextView).isSelected = false
                (manager.findCachedViewById(R.id.headTime_t2) as TextView).isSelected = false
                (manager.findCachedViewById(R.id.headTime_t3) as TextView).isSelected = false
                (manager.findCachedViewById(R.id.headTime_t4) as TextView).isSelected = false
                (manager.findCachedViewById(R.id.headTime_t5) as TextView).isSelected = true
                manager.timeDialog!!.dismiss()
                // startDateText and endDateText are force-unwrapped, so both must be set before
                // confirming; otherwise this throws after the dialog is already dismissed.
                manager.beginDate = manager.startDateText!!
                manager.endDate = manager.endDateText!!
                manager.reloadFirstPage()
            }
            else -> manager.showDatePicker(1)
        }
    }
}
