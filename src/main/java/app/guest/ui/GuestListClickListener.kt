/*
 * Handles clicks on the guest list screen by action code: 0 opens the add-guest screen and expects
 * a result under code 111, 1 reloads the list with true, and any other code empties the search
 * field.
 */
package app.guest.ui

import android.content.Intent
import android.view.View
import android.widget.EditText
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestComAdd
import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestList

class GuestListClickListener(
    val activity: ActivityGuestList,
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                val it = Intent(activity.getContext(), ActivityGuestComAdd::class.java)
                activity.startActivityForResult(it, 111)
            }
            1 -> activity.reloadList(true)
            else -> activity.findViewById<EditText>(R.id.item_search_et).setText("")
        }
    }
}
