package app.ui

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout
import cn.nornefen.eyunshang.R

/** The goods list holds fixed entries, so a pull only closes the indicator again. */
class GoodsRefreshListener(private val fragment: GoodsListFragment) : BaseRefreshListener {
    override fun refresh() {
        fragment.requireView().findViewById<PullToRefreshLayout>(R.id.fragment_pl).finishRefresh()
    }

    override fun loadMore() {
        fragment.requireView().findViewById<PullToRefreshLayout>(R.id.fragment_pl).finishLoadMore()
    }
}
