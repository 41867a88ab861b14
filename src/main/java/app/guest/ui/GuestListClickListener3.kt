/*
 * Turns a click into a guest list screen action, chosen by the action code given at construction:
 * 0 goes back, 1 reloads the list, and any other value opens the add screen for a result under
 * request code 111.
 */
package app.guest.ui

import android.content.Intent
import android.view.View
import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestComAdd
import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestList

class GuestListClickListener3(
    val list: ActivityGuestList,
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> list.onBackPressed()
            1 -> list.reloadList(true)
            else -> list.startActivityForResult(Intent(list.context, ActivityGuestComAdd::class.java), 111)
        }
    }
}
