/*
 * Routes clicks in the time filter of SelsaNixFragment by a fixed index. Indices 0 to 2 select
 * preset ranges 0, 2 and 4. Index 3 refreshes, index 4 applies the custom start and end dates, and
 * any other index opens the date picker in mode 1.
 */
package app.selsanix

import android.view.View
import android.widget.TextView
import cn.nornefen.yunsung.R

class FilterClickListener(private val dialog: SelsaNixFragment, private val index: Int) : View.OnClickListener {

    /**
     * As an expression-bodied override, each branch's value becomes onClick's result, so each
     * branch must produce Unit.
     */
    override fun onClick(view: View?) = when(index) {
        0 -> {
            dialog.selectTimeRange(0)
        }
        1 -> {
            dialog.selectTimeRange(2)
        }
        2 -> {
            dialog.selectTimeRange(4)
        }
        3 -> {
            dialog.refresh()
        }
        4 -> {
            // Custom range confirmed: select the last tab and apply the picked dates
            dialog.requireView().findViewById<TextView>(R.id.headTime_t1).isSelected = false
            dialog.requireView().findViewById<TextView>(R.id.headTime_t2).isSelected = false
            dialog.requireView().findViewById<TextView>(R.id.headTime_t3).isSelected = false
            dialog.requireView().findViewById<TextView>(R.id.headTime_t4).isSelected = false
            dialog.requireView().findViewById<TextView>(R.id.headTime_t5).isSelected = true
            // Each !! throws if the dialog or date text is null, so the date picker must have set
            // both texts before the confirm button is tapped.
            dialog.timeDialog!!.dismiss()
            dialog.startDate = dialog.startDateText!!
            dialog.endDate = dialog.endDateText!!
            dialog.refresh()
            // The explicit Unit makes the block evaluate to Unit rather than to the value of
            // refresh().
            Unit
        }
        else -> {
            dialog.showDatePicker(1)
        }
    }
}
