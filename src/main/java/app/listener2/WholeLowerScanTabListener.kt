/*
 * Dispatches header taps in ActivityWholeLowerScan by a fixed index. Indices 0–2 select time
 * ranges 0, 1 and 3, and 3 goes back. Indices 4 and 5 reset currentTab and show ViewPager pages 0
 * and 2. Index 6 applies the custom dialog range, and any other index opens date picker 1.
 */
package app.listener2

import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.yuncang.lowerguest.ActivityWholeLowerScan

class WholeLowerScanTabListener(private val activity: ActivityWholeLowerScan,
                                private val index: Int) : View.OnClickListener {

  override fun onClick(v: View?) {
    when (index) {
      0    ->  activity.selectTimeRange(0)
      1    ->  activity.selectTimeRange(1)
      2    ->  activity.selectTimeRange(3)
      3    ->  activity.onBackPressed()
      4    ->  {
        activity.apply {
          currentTab = 0
          findViewById<ViewPager>(R.id.wls_vp).currentItem = 0
        }
      }
      5    ->  {
        activity.apply {
          currentTab = 0
          findViewById<ViewPager>(R.id.wls_vp).currentItem = 2
        }
      }
      // This marks only the fifth time tab as selected and closes the dialog. It then copies the
      // dialog dates into the query dates, which LowerBrandItemListener forwards when opening sort
      // details. Both dialog dates must be set, or the !! throws. Unlike the sort-details tab, it
      // does not call loadData here; instead it sends lower broadcast 35.
      6    ->  {
        activity.apply {
          findViewById<TextView>(R.id.headTime_t1).isSelected = false
          findViewById<TextView>(R.id.headTime_t2).isSelected = false
          findViewById<TextView>(R.id.headTime_t3).isSelected = false
          findViewById<TextView>(R.id.headTime_t4).isSelected = false
          findViewById<TextView>(R.id.headTime_t5).isSelected = true
          timeDialog!!.dismiss()
          queryStartDate = dialogStartDate!!
          queryEndDate = dialogEndDate!!
          sendLowerBroadcast(35)
        }
      }
      else ->  activity.showDatePicker(1)
    }
  }

}
