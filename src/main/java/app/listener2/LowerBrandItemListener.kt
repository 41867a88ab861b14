/*
 * Listens on behalf of FragmentLowerBrand for item taps, pull-to-refresh and load-more. A tap
 * opens ActivityLowerSortDetails with the tapped item, the host activity's query dates and type
 * 369. refresh resets the fragment's mode to 0 before loading. loadMore increments mode before
 * loading.
 */
package app.listener2

import android.content.Intent
import app.adapter3.GoodsCountAdapter
import app.refresh.ItemClickListener
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener
import cn.nornefen.yunsung.activity.yuncang.lowerguest.ActivityLowerSortDetails
import cn.nornefen.yunsung.activity.yuncang.lowerguest.ActivityWholeLowerScan
import cn.nornefen.yunsung.activity.yuncang.lowerguest.FragmentLowerBrand

class LowerBrandItemListener(private val f: FragmentLowerBrand)
  : ItemClickListener, BaseRefreshListener, GoodsCountAdapter.CountItemListener {

  override fun onItemClick(pos: Int) {
    val intent = Intent(f.context, ActivityLowerSortDetails::class.java).apply {
      // This assumes the fragment's adapter is set and that it sits in an ActivityWholeLowerScan.
      // Otherwise the !! or the cast throws.
      putExtra("data", f.adapter!!.items[pos])
      putExtra("ds", (f.activity as ActivityWholeLowerScan).queryStartDate)
      putExtra("de", (f.activity as ActivityWholeLowerScan).queryEndDate)
      putExtra("type", 369) }
    f.startActivity(intent)
  }

  override fun refresh() {
    f.apply { mode = 0; loadData(true, false, false) }
  }

  override fun loadMore() {
    f.apply { mode++; loadData(false, true, false) }
  }

}
