/*
 * Dispatches clicks in ActivityGuest by an action code fixed at construction, so one class serves
 * many buttons. Most codes forward to a guest method; code 5 applies the picked dates, and the
 * fallback hides the keyboard and closes the sort dialog.
 */
package app.listeners

import android.content.Intent
import android.view.View
import android.widget.TextView
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.yuncang.ActivityGuest
import cn.nornefen.yunsung.activity.yuncang.ActivityGuestAdd

class GuestClickListener(
    val guest: ActivityGuest,
    val action: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                guest.onBackPressed()
            }

            1 -> {
                // ActivityGuest receives the result in onActivityResult with request code 111.
                guest.startActivityForResult(Intent(guest.context, ActivityGuestAdd::class.java), 111)
            }

            2 -> {
                // Resetting page to 1 first makes the reload start from the first page.
                guest.page = 1
                guest.loadGuests(false, false)
            }

            3 -> {
                guest.selectTab(1)
            }

            4 -> {
                guest.selectTab(3)
            }

            // Marks only the fifth time tab as selected; dateStart and dateEnd must already be set
            // or the !! throws.
            5 -> {
                (guest.findCachedViewById(R.id.guest_t1) as TextView).isSelected = false
                (guest.findCachedViewById(R.id.guest_t2) as TextView).isSelected = false
                (guest.findCachedViewById(R.id.guest_t3) as TextView).isSelected = false
                (guest.findCachedViewById(R.id.guest_t4) as TextView).isSelected = false
                (guest.findCachedViewById(R.id.guest_t5) as TextView).isSelected = true
                guest.timeDialog!!.dismiss()
                guest.beginTime = guest.dateStart!!
                guest.endTime = guest.dateEnd!!
                guest.applyTimeFilter()
            }

            6 -> {
                guest.selectType(1)
            }

            7 -> {
                // Closes the popup that GuestMenuClickListener wires to code 7 as its cancel
                // action.
                guest.pendingTask!!.dismiss()
            }

            else -> {
                org.xutils.db.table.AppHelpers.hideSoftInput(guest.searchInput!!, guest.context)
                guest.sortDialog!!.dismiss()
            }
        }
    }

}
