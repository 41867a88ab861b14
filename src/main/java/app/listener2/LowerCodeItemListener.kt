/*
 * Handles goods taps and pull-to-refresh for FragmentLowerCode. A tap opens
 * ActivityLowerCodeDetails with the tapped item and type 1. refresh sets mode to 0 and loadMore
 * increments it, and each then calls loadData.
 */
package app.listener2

import android.content.Intent
import app.adapter3.GoodsAdapter
import app.refresh.ItemClickListener
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener
import cn.nornefen.yunsung.activity.yuncang.lowerguest.ActivityLowerCodeDetails
import cn.nornefen.yunsung.activity.yuncang.lowerguest.FragmentLowerCode

class LowerCodeItemListener(private val f: FragmentLowerCode)
  : ItemClickListener, BaseRefreshListener, GoodsAdapter.GoodsListener {

  override fun onGoodsClick(pos: Int) {
    // pos indexes the adapter's current items, so the adapter must be non-null.
    val data = f.adapter!!.items[pos]
    val intent = Intent(f.context, ActivityLowerCodeDetails::class.java).apply {
      putExtra("data", data)
      putExtra("type", 1)
    }
    f.startActivity(intent)
  }

  override fun refresh() {
    f.apply { mode = 0; loadData(true, false, false) }
  }

  override fun loadMore() {
    f.apply { mode++; loadData(false, true, false) }
  }

}
