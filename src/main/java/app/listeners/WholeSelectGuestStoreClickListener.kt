/*
 * Handles clicks on ActivityWholeSelectGuestStore: mode 0 goes back, and any other mode opens
 * ActivityGuestStoreAdd for the current supplier with request code 111, the same code
 * GuestStoreActionClickListener uses for that screen.
 */
package app.listeners

import android.content.Intent
import android.view.View
import cn.nornefen.yunsung.activity.yuncang.ActivityGuestStoreAdd
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeSelectGuestStore

class WholeSelectGuestStoreClickListener(private val activity: ActivityWholeSelectGuestStore, private val mode: Int): View.OnClickListener {

    override fun onClick(view: View) {
        if (mode != 0) {
            activity.apply {
                val it = Intent(context, ActivityGuestStoreAdd::class.java)
                it.putExtra("data", supplier)
                startActivityForResult(it, 111)
            }
        } else activity.onBackPressed()
    }
}
