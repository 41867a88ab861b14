/*
 * Routes clicks on ActivityWholeSelectGuest by mode: 0 opens ActivityGuestAdd for a result with
 * request code 111, 1 goes back, and any other value reloads the guest list.
 */
package app.listeners

import android.content.Intent
import android.view.View
import cn.nornefen.yunsung.activity.yuncang.ActivityGuestAdd
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeSelectGuest

class GuestSelectClickListener(private val guest: ActivityWholeSelectGuest, private val mode: Int): View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            0 -> guest.startActivityForResult(Intent(guest.context, ActivityGuestAdd::class.java), 111)
            1 -> guest.onBackPressed()
            else -> {
                guest.apply {
                    // counter goes back to 1 before the reload, the same reset onRefresh in
                    // WholeSelectGuestItemListener does, while onLoadMore there raises it.
                    this@apply.counter = 1
                    loadGuests(false, false)
                }
            }
        }
    }
}
