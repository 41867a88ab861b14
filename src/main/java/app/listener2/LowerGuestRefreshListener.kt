package app.listener2

import app.adapter3.SalesRankAdapter
import cn.nornefen.yunsung.activity.yuncang.lowerguest.FragmentLowerGuest
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener

/**
 * Pull-to-refresh and row listener of FragmentLowerGuest (customer tab of ActivityWholeLowerScan).
 * Refresh starts again from the fragment's first page (PAGE_START, as its broadcast receiver and
 * onActivityCreated set it); load-more moves one page on.
 */
class LowerGuestRefreshListener(private val f: FragmentLowerGuest) : BaseRefreshListener, SalesRankAdapter.RankListener {
    override fun refresh() {
        f.mode = FragmentLowerGuest.PAGE_START
        f.loadData(true, false, false)
    }

    override fun loadMore() {
        f.mode++
        f.loadData(false, true, false)
    }

    /**
     * SalesRankAdapter reports a row tap without its position, so there is no customer to open;
     * the tap does nothing on this tab.
     */
    override fun onRankClick() {}
}
