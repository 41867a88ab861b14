/*
 * Shows or hides the share bar's container and both of its buttons together. It is a Runnable, so
 * the caller decides when the change happens. Action 0 hides all three views and any other value
 * shows them.
 */
package app.guest.ui

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestDetails

class ShareBottomToggler(
    val details: ActivityGuestDetails,
    val action: Int
) : Runnable {

    override fun run() {
        when (action) {
            0 -> {
                // GONE rather than INVISIBLE frees the views' layout space; each !! throws if that
                // id is not found in the details screen.
                details.findViewById<LinearLayout>(R.id.share_bottomView)!!.visibility = View.GONE
                details.findViewById<TextView>(R.id.share_bottomSure)!!.visibility = View.GONE
                details.findViewById<TextView>(R.id.share_bottomCancel)!!.visibility = View.GONE
            }
            else -> {
                details.findViewById<LinearLayout>(R.id.share_bottomView)!!.visibility = View.VISIBLE
                details.findViewById<TextView>(R.id.share_bottomSure)!!.visibility = View.VISIBLE
                details.findViewById<TextView>(R.id.share_bottomCancel)!!.visibility = View.VISIBLE
            }
        }
    }
}
