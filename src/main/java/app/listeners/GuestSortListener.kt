/*
 * Serves the guest list's sort menu and its pull-to-refresh. A chosen sort label maps to an order
 * code, and unknown labels map to 557; the popup then closes and the list reloads from the first
 * page. Refresh reloads page 1, and load more fetches the next page.
 */
package app.listeners

import cn.nornefen.yunsung.activity.adapter.StringListAdapter
import cn.nornefen.yunsung.activity.yuncang.ActivityGuest
import app.refresh.ItemClickListener

class GuestSortListener(private val guest: ActivityGuest)
    : ItemClickListener, StringListAdapter.OnStringSelectListener {
    override fun onStringSelected(s: String) {
        guest.orderType = when (s) {
            "授信倒序" -> 555
            "授信正序" -> 556
            "欠款正序" -> 558
            "默认排序" -> 559
            else -> 557
        }
        guest.popupWindow!!.dismiss()
        guest.resetPageAndLoad()
    }

    override fun onRefresh() {
        guest.page = 1
        guest.loadGuests(true,false)
    }

    override fun onLoadMore() {
        guest.page++
        guest.loadGuests(false,true)
    }
}
