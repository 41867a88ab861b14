/*
 * Connects FragmentLowerSort's list to navigation and paging. A tapped row opens
 * ActivityLowerSortDetails with the item and the host activity's query start and end dates.
 * Pull-to-refresh and load-more set the fragment's page before calling loadData.
 */
package app.listener2

import android.content.Intent
import app.adapter3.GoodsCountAdapter
import app.refresh.ItemClickListener
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener
import cn.nornefen.yunsung.activity.yuncang.lowerguest.ActivityLowerSortDetails
import cn.nornefen.yunsung.activity.yuncang.lowerguest.ActivityWholeLowerScan
import cn.nornefen.yunsung.activity.yuncang.lowerguest.FragmentLowerSort

class LowerSortActions(private val fragment: FragmentLowerSort)
    : ItemClickListener, BaseRefreshListener, GoodsCountAdapter.CountItemListener {

    override fun onItemClick(position: Int) {
        fragment.apply {
            val p = Intent(context, ActivityLowerSortDetails::class.java)
            p.putExtra("data", adapter!!.items[position])
            // The casts require the fragment to be hosted by ActivityWholeLowerScan; any other
            // host throws ClassCastException.
            p.putExtra("ds", (activity as ActivityWholeLowerScan).queryStartDate)
            p.putExtra("de", (activity as ActivityWholeLowerScan).queryEndDate)
            startActivity(p)
        }
    }

    override fun refresh() {
        fragment.apply {
            // Refresh restarts paging at page 0 before reloading.
            page = 0
            loadData(true, false, false)
        }
    }

    override fun loadMore() {
        fragment.apply {
            // The page is incremented before loading, so after a refresh at page 0 the first
            // load-more asks for page 1.
            page++
            loadData(false, true, false)
        }
    }
}
