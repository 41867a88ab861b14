/*
 * Routes header tab taps in ActivityLowerSortDetails by the index given at construction. Indices
 * 0–2 select time ranges 0, 2 and 4, and 3 reloads from the start. Index 4 applies the custom date
 * range, and any other index opens date picker 1.
 */
package app.listener2

import android.view.View
import android.widget.TextView
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.yuncang.lowerguest.ActivityLowerSortDetails

class SortDetailsTabListener(private val activity: ActivityLowerSortDetails,
                             private val index: Int): View.OnClickListener {

  override fun onClick(v: View?) {
    when (index) {
      0    ->  activity.selectTimeRange(0)
      1    ->  activity.selectTimeRange(2)
      2    ->  activity.selectTimeRange(4)
      3    ->  {
        activity.apply {
          // A plain reload: counter restarts at 0, and loadData is called with both flags false.
          counter = 0
          loadData(false, false)
        }
      }
      4    ->  {
        activity.apply {
          // Only the fifth time tab is left selected, which marks the custom range as active.
          findViewById<TextView>(R.id.headTime_t1).isSelected = false
          findViewById<TextView>(R.id.headTime_t2).isSelected = false
          findViewById<TextView>(R.id.headTime_t3).isSelected = false
          findViewById<TextView>(R.id.headTime_t4).isSelected = false
          findViewById<TextView>(R.id.headTime_t5).isSelected = true
          timeDialog!!.dismiss()
          // startText and endText must already be chosen, or the !! throws. They are copied before
          // loadData so the load uses the new range.
          startDate = startText!!
          endDate   = endText!!
          counter   = 0
          loadData(false, false)
        }
      }
      else ->  activity.showDatePicker(1)
    }
  }

}
