/*
 * Handles the two buttons of the guest picker: click type 0 leaves the screen, and any other value
 * opens the add-guest screen for a result.
 */
package app.wholesale

import android.content.Intent
import android.view.View
import android.widget.EditText
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestComAdd
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWhSelectGuest

class GuestSelectClickListener(private val host: ActivityWhSelectGuest, private val clickType: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (clickType) {
            0 -> {
                ActivityWhSelectGuest.DEFAULT_CODE
                host.onBackPressed()
            }

            else -> {
                ActivityWhSelectGuest.DEFAULT_CODE
                // The search box text is passed on as the new guest's name, and the result comes
                // back to the host under request code 111.
                host.startActivityForResult(
                    Intent(
                        host.context,
                        ActivityGuestComAdd::class.java
                    ).apply {
                        putExtra("isBack", true)
                        putExtra("name", host.findViewById<EditText>(R.id.item_search_et).text.toString())
                    }, 111
                )
            }
        }
    }
}
