/*
 * Loads the next page of charge rules when a downward scroll comes to rest with the last item
 * fully visible. onScrolled records the direction, and onScrollStateChanged checks it once the
 * list is idle.
 */
package app.vip.listener

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.yunsung.activity.vip.AtyChargeRuler

/**
 * 会员充值规则滑动到底部
 */
class RulerScrollListener(val activity: AtyChargeRuler) : RecyclerView.OnScrollListener() {

    var scrolledDown = false

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        val manager = recyclerView.layoutManager as LinearLayoutManager?
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            val lastVisiblePosition = manager!!.findLastCompletelyVisibleItemPosition()
            val totalItemCount = manager.itemCount
            // The adapter threshold must be 650. The code below sets it to 646, which stops
            // repeated idle events from starting another load while it stays at 646.
            if (lastVisiblePosition == (totalItemCount - 1) && scrolledDown &&
                (activity.adapter!!.threshold == 650)) {
                activity.adapter!!.threshold = 646
                activity.adapter!!.notifyItemChanged(activity.adapter!!.itemCount - 1)
                activity.counter++
                activity.loadChargeRules(isQuery = false, isLoadMore = true)
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        scrolledDown = dy > 0
    }

}
