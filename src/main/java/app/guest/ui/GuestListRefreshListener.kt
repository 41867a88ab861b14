package app.guest.ui

import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestList
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener

/**
 * Pull layout of ActivityGuestList: refresh reloads from the first page (counter 0, which replaces
 * the list); load-more asks for the next page of 20.
 */
class GuestListRefreshListener(private val list: ActivityGuestList) : BaseRefreshListener {
    override fun refresh() {
        list.counter = 0
        list.loadList(true, false, false)
    }

    override fun loadMore() {
        list.counter++
        list.loadList(false, true, false)
    }
}
