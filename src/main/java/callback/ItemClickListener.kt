package callback

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener

/**
 * 下拉刷新 / 上拉加载的监听。实现类按各自的写法覆写 refresh/loadMore、onRefresh/onLoadMore 或 onResetPage/onNextPage 之一。
 */
interface ItemClickListener : BaseRefreshListener {
    fun onResetPage() {}
    fun onNextPage() {}
    fun onRefresh() = onResetPage()
    fun onLoadMore() = onNextPage()
    override fun refresh() = onRefresh()
    override fun loadMore() = onLoadMore()
}
