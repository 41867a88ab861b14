/*
 * Loads the next page of goods when scrolling stops with the last item fully visible after a
 * downward scroll. The adapter's footerHeight works as a flag: a load starts only while it is 650
 * and at once sets it to 646, so repeated flings during a slow request start no second load.
 */
package app.request

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.nornefen.yunsung.activity.goods.ActivityGoodsManager

class GoodsScrollListener(val activity: ActivityGoodsManager) : RecyclerView.OnScrollListener() {
    /**
     * Direction of the latest scroll step; an upward or zero step clears it.
     */
    var scrolledDown: Boolean = false

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            val lastVisibleItemPosition = layoutManager!!.findLastCompletelyVisibleItemPosition()
            val itemCount = layoutManager.itemCount
            if (lastVisibleItemPosition == itemCount - 1 && scrolledDown) {
                //在上拉加载更多前判断footer标志位是为了防止网络请求耗时时用户多次滑动引起的重复加载更多的判断
                if (activity.adapter!!.footerHeight == 650) {
                    activity.adapter!!.footerHeight = 646
                    activity.adapter!!.notifyItemChanged(activity.adapter!!.itemCount - 1)
                    // Advances the page counter before each load is requested.
                    activity.counter++
                    activity.loadGoods(false, true, false)
                }
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        scrolledDown = dy > 0
    }
}
