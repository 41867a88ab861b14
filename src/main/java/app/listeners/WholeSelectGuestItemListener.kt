/*
 * Reacts to guest list events on ActivityWholeSelectGuest. Picking a guest stores it as
 * selectedSupplier, then either opens ActivityWholeSelectGuestStore for that guest or returns the
 * guest to the caller with result code 22. Refresh sets counter to 1 and load-more raises it
 * before loadGuests.
 */
package app.listeners

import android.content.Intent
import app.refresh.ItemClickListener
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.GuestAdapter
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeSelectGuest
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeSelectGuestStore

class WholeSelectGuestItemListener(private val activity: ActivityWholeSelectGuest): ItemClickListener,
    GuestAdapter.GuestListener {

    override fun onGuestSelected(position: Int) {
        activity.run {
            selectedSupplier = guestAdapter!!.guests[position]
            val anim1: Int
            val anim2: Int
            // selectType 0 opens ActivityWholeSelectGuestStore with request code 434 and a
            // bottom-in transition; any other value finishes with a bottom-out transition. Both
            // branches set anim1 and anim2, so the single overridePendingTransition call follows
            // either startActivityForResult or finish.
            if (selectType == 0) {
                val it = Intent(context, ActivityWholeSelectGuestStore::class.java)
                it.putExtra("data", selectedSupplier)
                startActivityForResult(it, 434)
                anim1 = R.anim.push_bottom_in
                anim2 = R.anim.zoomout
            } else {
                val it = Intent()
                it.putExtra("data", selectedSupplier)
                setResult(22, it)
                finish()
                anim1 = R.anim.zoomin
                anim2 = R.anim.push_bottom_out
            }
            overridePendingTransition(anim1, anim2)
        }
    }

    override fun onRefresh() {
        activity.apply {
            counter = 1
            loadGuests(true, false)
        }
    }

    override fun onLoadMore() {
        activity.apply {
            counter++
            loadGuests(false, true)
        }
    }
}
