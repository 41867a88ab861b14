/*
 * Maps the index fixed at construction to a dialog action. Indices 0 and 1 select time ranges 1
 * and 3, 2 goes back, 3 closes the time dialog, and any other index opens date picker 0.
 */
package app.listener2

import android.view.View
import cn.nornefen.yunsung.activity.yuncang.lowerguest.ActivityLowerSortDetails

class SortDetailsDialogListener(private val activity: ActivityLowerSortDetails,
                                private val index: Int): View.OnClickListener {

  override fun onClick(v: View?) {
    when (index) {
      0    ->  activity.selectTimeRange(1)
      1    ->  activity.selectTimeRange(3)
      2    ->  activity.onBackPressed()
      // Throws if the dialog was never created.
      3    ->  activity.timeDialog!!.dismiss()
      else ->  activity.showDatePicker(0)
    }
  }

}
