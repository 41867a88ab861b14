package app.clickhandler

import cn.nornefen.yunsung.activity.staff.ActivityStaffManager
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener

/** 员工列表: pulling down reloads from the first page, pulling up loads the next one. */
class ActivityRefreshListener(private val activity: ActivityStaffManager) : BaseRefreshListener {
    override fun refresh() {
        activity.counter = 0
        activity.loadVips(isRefresh = true, isLoadMore = false)
    }

    override fun loadMore() {
        activity.counter++
        activity.loadVips(isRefresh = false, isLoadMore = true)
    }
}
