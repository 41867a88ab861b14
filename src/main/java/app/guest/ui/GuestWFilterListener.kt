/*
 * Maps a chosen sort label to the activity's orderMode code and reloads, and drives paging:
 * refresh resets page to 1, load-more increments it before loading.
 */
package app.guest.ui

import cn.nornefen.yunsung.activity.adapter.StringListAdapter
import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestW
import app.refresh.ItemClickListener

/**
 * 排序选择与刷新/加载更多监听
 */
class GuestWFilterListener(private val activity: ActivityGuestW) : ItemClickListener, StringListAdapter.OnStringSelectListener {

    override fun onStringSelected(item: String?) {
        // Unrecognised labels, null included, fall back to 557.
        activity.orderMode = when (item) {
            "授信倒序" -> 555
            "授信正序" -> 556
            "欠款正序" -> 558
            "默认排序" -> 559
            else -> 557
        }
        
        activity.helper!!.dismiss()
        activity.reloadFirstPage()
    }

    override fun onRefresh() {
        activity.page = 1
        activity.loadGuests(true, false)
    }

    override fun onLoadMore() {
        activity.page += 1
        activity.loadGuests(false, true)
    }

}
