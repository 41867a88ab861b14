/*
 * Connects the guest-picker list to its activity. A tapped row returns that guest, a
 * pull-to-refresh reloads from the first page, and load-more asks for the next page. All three
 * work through the activity's counter and loadGuests.
 */
package app.wholesale

import android.content.Intent
import app.refresh.ItemClickListener
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener
import cn.nornefen.yunsung.activity.base.IndexCallback
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWhSelectGuest

class GuestSelectCallbacks(
    private val guestActivity: ActivityWhSelectGuest
) : ItemClickListener, BaseRefreshListener, IndexCallback {

    /**
     * The adapter item at the tapped index is returned as "data" with result code 1, and then the
     * picker closes.
     */
    override fun setPosition(index: Int) {
        val resultIntent = Intent()
        resultIntent.putExtra("data", guestActivity.guestAdapter!!.items[index])
        guestActivity.setResult(1, resultIntent)
        guestActivity.onBackPressed()
    }

    /**
     * The page counter is reset to 0 before reloading, so the refresh starts again from the first
     * page.
     */
    override fun refresh() {
        guestActivity.counter = 0
        guestActivity.loadGuests(true, false, false)
    }

    override fun loadMore() {
        // The counter is increased before the call, so loadGuests reads the next page number.
        guestActivity.counter++
        guestActivity.loadGuests(false, true, false)
    }
}
