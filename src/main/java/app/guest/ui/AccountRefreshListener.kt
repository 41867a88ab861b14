package app.guest.ui

import cn.nornefen.yunsung.activity.whole.guest.ActivityWholeGuestAccountDetails
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener

/**
 * Pull layout of ActivityWholeGuestAccountDetails: refresh reloads from the first page
 * (DEFAULT_PAGE); load-more asks for the next page of 20.
 */
class AccountRefreshListener(private val details: ActivityWholeGuestAccountDetails) : BaseRefreshListener {
    override fun refresh() {
        details.counter = ActivityWholeGuestAccountDetails.DEFAULT_PAGE
        details.loadAccounts(true, false)
    }

    override fun loadMore() {
        details.counter++
        details.loadAccounts(false, true)
    }
}
