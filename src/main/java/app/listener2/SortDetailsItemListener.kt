/*
 * Handles item taps and paging for ActivityLowerSortDetails. A tap opens ActivityLowerCodeDetails
 * with the tapped item and type 1. refresh zeroes counter before loadData(true, false). loadMore
 * bumps counter before loadData(false, true).
 */
package app.listener2

import android.content.Intent
import app.adapter3.GoodsDetailAdapter
import app.refresh.ItemClickListener
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener
import cn.nornefen.yunsung.activity.yuncang.lowerguest.ActivityLowerCodeDetails
import cn.nornefen.yunsung.activity.yuncang.lowerguest.ActivityLowerSortDetails

class SortDetailsItemListener(private val activity: ActivityLowerSortDetails)
  : ItemClickListener, BaseRefreshListener, GoodsDetailAdapter.DetailItemListener {

  override fun onItemClick(pos: Int) {
    val intent = Intent(activity.context, ActivityLowerCodeDetails::class.java).apply {
      putExtra("data", activity.adapter!!.items[pos])
      putExtra("type", 1)
    }
    activity.startActivity(intent)
  }

  override fun refresh() {
    activity.apply {
      // counter is reset before loading, so loadData sees the first position rather than the last
      // page fetched.
      counter = 0
      loadData(true, false)
    }
  }

  override fun loadMore() {
    activity.apply {
      counter++
      loadData(false, true)
    }
  }

}
