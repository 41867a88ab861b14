/*
 * Handles item taps and pull-to-refresh events for the whole guest list, reading the list
 * activity's adapter, date range and page counter.
 */
package app.guest.ui

import android.content.Intent
import app.adapter3.SelsaNixAdapter
import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestDetails
import cn.nornefen.yunsung.activity.whole.guest.ActivityWholeGuestList
import app.refresh.ItemClickListener
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener

class WholeGuestListListener(
    val list: ActivityWholeGuestList
) : ItemClickListener, BaseRefreshListener, SelsaNixAdapter.WholeItemListener {

    override fun onItemClick(position: Int) {
        val intent = Intent(list.context, ActivityGuestDetails::class.java)
        // The tapped entity is sent with the current start and end dates so details use the same
        // range; this throws if the adapter is null.
        intent.putExtra("data", list.adapter!!.entities[position])
        intent.putExtra("ds", list.startDate)
        intent.putExtra("de", list.endDate)
        list.startActivity(intent)
    }

    override fun refresh() {
        // Refresh resets page to 0, while load more increments it before requesting.
        list.page = 0
        list.requestList(true, false, false)
    }

    override fun loadMore() {
        list.page++
        list.requestList(false, true, false)
    }
}
