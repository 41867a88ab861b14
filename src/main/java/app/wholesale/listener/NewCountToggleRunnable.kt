/*
 * Finishes a show or hide step of the nc_hidden panel on ActivityNewSelsaNix. It clears the
 * panel's animation, re-enables head_moreImg2 (which NewCountVisibilityRunnable disables) and
 * stores in that button's tag whether the panel stays open.
 */
package app.wholesale.listener

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.whole.newcount.ActivityNewSelsaNix

class NewCountToggleRunnable(
    private val activity: ActivityNewSelsaNix,
    private val actionCode: Int
): Runnable {

    override fun run() {
        // Code 0 leaves the panel visible and sets the tag to true. Any other code hides the panel
        // with GONE and sets the tag to false.
        when(actionCode) {
            0 -> {
                activity.findViewById<LinearLayout>(R.id.nc_hidden).clearAnimation()
                activity.findViewById<AppCompatImageView>(R.id.head_moreImg2).tag = true
                activity.findViewById<AppCompatImageView>(R.id.head_moreImg2).isEnabled = true
            }
            else -> {
                activity.findViewById<LinearLayout>(R.id.nc_hidden).clearAnimation()
                activity.findViewById<LinearLayout>(R.id.nc_hidden).visibility = View.GONE
                activity.findViewById<AppCompatImageView>(R.id.head_moreImg2).let {
                    it.isEnabled = true
                    it.tag = false
                }
            }
        }
    }

}
