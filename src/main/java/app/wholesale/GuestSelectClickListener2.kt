/*
 * One click listener serves three buttons of the guest-picker screen, and the actionType given
 * when it is built picks the action.
 */
package app.wholesale

import android.content.Intent
import android.view.View
import android.widget.EditText
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestComAdd
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWhSelectGuest

class GuestSelectClickListener2(
    private val guestActivity: ActivityWhSelectGuest,
    private val actionType: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Type 0 opens the add-guest screen with request code 111. Type 1 clears the search box.
        // Any other value resets the page counter and reloads through loadGuests with its third
        // flag set.
        when (actionType) {
            0 -> {
                guestActivity.startActivityForResult(
                    Intent(guestActivity.getContext(), ActivityGuestComAdd::class.java),
                    111
                )
            }
            1 -> {
                guestActivity.findViewById<EditText>(R.id.item_search_et).setText("")
            }
            else -> {
                guestActivity.counter = 0
                guestActivity.loadGuests(false, false, true)
            }
        }
    }
}
