/*
 * Hides the share header when action is 0 and shows it for any other value, so each instance
 * always applies the same state whenever it runs.
 */
package app.guest.ui

import android.view.View
import android.widget.RelativeLayout
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestDetails

class ShareHeadToggler(
    val details: ActivityGuestDetails,
    val action: Int
) : Runnable {

    override fun run() {
        when (action) {
            0 -> details.findViewById<RelativeLayout>(R.id.share_head)!!.visibility = View.GONE
            else -> details.findViewById<RelativeLayout>(R.id.share_head)!!.visibility = View.VISIBLE
        }
    }
}
