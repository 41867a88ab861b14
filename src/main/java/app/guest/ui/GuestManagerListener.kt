/*
 * Serves as the guest-manager screen's row, refresh and keyboard listener, and every handler acts
 * on the activity's fields. Refresh and load-more set the page counter that
 * GuestManagerLoadCallback reads to replace or append results. The search panel's tag records
 * whether the panel is open.
 */
package app.guest.ui

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.base.IndexCallback
import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestDetails
import cn.nornefen.yunsung.activity.whole.guest.ActivityWholeGuestManager
import app.refresh.ItemClickListener
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener

class GuestManagerListener(
    val manager: ActivityWholeGuestManager
) : IndexCallback, ActivityBase3.SoftKeyBoardListener, ItemClickListener, BaseRefreshListener {

    /** Row click from SupplierAdapter (SwitchClickListener code 5): same as setPosition. */
    fun onItemClick(position: Int) = setPosition(position)

    override fun setPosition(position: Int) {
        val intent = Intent(manager.getContext(), ActivityGuestDetails::class.java)
        intent.putExtra("data", manager.searchAdapter!!.suppliers[position])
        intent.putExtra("ds", manager.startDate)
        intent.putExtra("de", manager.endDate)
        manager.startActivity(intent)
        // Hides the search panel and clears its tag, so the next time the keyboard shows the panel
        // opens again.
        manager.findViewById<RelativeLayout>(R.id.wgm_searchView).visibility = View.GONE
        manager.findViewById<RelativeLayout>(R.id.wgm_searchView).tag = false
    }

    override fun refresh() {
        manager.counter = 0
        ActivityWholeGuestManager.loadGuests(manager, true, false)
    }

    override fun loadMore() {
        manager.counter++
        ActivityWholeGuestManager.loadGuests(manager, false, true)
    }

    override fun onKeyboardShow() {
        // The tag must already hold a Boolean; a null tag fails the cast.
        if (manager.findViewById<RelativeLayout>(R.id.wgm_searchView).tag as Boolean) return
        manager.findViewById<RelativeLayout>(R.id.wgm_searchView).tag = true
        manager.findViewById<RelativeLayout>(R.id.wgm_searchView).visibility = View.VISIBLE
        // Both flags are false, so the callback's onFinished stops neither the refresh nor the
        // load-more indicator.
        ActivityWholeGuestManager.loadGuests(manager, false, false)
    }

    override fun onKeyboardHide() {}
}
