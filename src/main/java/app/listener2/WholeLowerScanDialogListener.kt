/*
 * Dispatches taps in ActivityWholeLowerScan's dialog by a fixed index. Some indices set currentTab
 * to 0 and switch the ViewPager to page 3 or 1. Others select time ranges 2 and 4, open
 * ActivitySelectGroup for a result, or close the time dialog. Any other index opens date picker 0.
 */
package app.listener2

import android.content.Intent
import android.view.View
import androidx.viewpager.widget.ViewPager
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.base.ActivitySelectGroup
import cn.nornefen.yunsung.activity.yuncang.lowerguest.ActivityWholeLowerScan

class WholeLowerScanDialogListener(private val activity: ActivityWholeLowerScan,
                                   private val index: Int) : View.OnClickListener {

  override fun onClick(v: View?) {
    when (index) {
      0    ->  {
        activity.apply {
          currentTab = 0
          findViewById<ViewPager>(id.wls_vp).currentItem = 3
        }
      }
      1    ->  activity.selectTimeRange(2)
      2    ->  activity.selectTimeRange(4)
      3    ->  {
        // The selected goods are passed along, and the result comes back under request code 222.
        // overridePendingTransition must follow the start call, because it applies to the
        // transition just launched.
        Intent(activity.context, ActivitySelectGroup::class.java).apply {
          putExtra("data", activity.selectedGoods); activity.startActivityForResult(this, 222)
          activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
        }
      }
      4    ->  {
        activity.apply {
          currentTab = 0
          findViewById<ViewPager>(id.wls_vp).currentItem = 1
        }
      }
      // Throws if timeDialog is null.
      5    ->  activity.timeDialog!!.dismiss()
      else ->  activity.showDatePicker(0)
    }
  }

}
