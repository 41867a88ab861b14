/*
 * Starts a show or hide step of the nc_hidden panel on ActivityNewSelsaNix by disabling
 * head_moreImg2. The button then can't be tapped again until NewCountToggleRunnable re-enables it.
 */
package app.wholesale.listener

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.whole.newcount.ActivityNewSelsaNix

class NewCountVisibilityRunnable(
    private val activity: ActivityNewSelsaNix,
    private val actionCode: Int
): Runnable {

    // 0 shows the hidden panel; every code disables the more button while animating
    override fun run() {
        when(actionCode) {
            0 -> {
                activity.findViewById<LinearLayout>(R.id.nc_hidden).visibility = View.VISIBLE
                activity.findViewById<AppCompatImageView>(R.id.head_moreImg2).isEnabled = false
            }
            else -> {
                // Non-zero codes leave the panel's visibility alone; NewCountToggleRunnable hides
                // it later.
                activity.findViewById<AppCompatImageView>(R.id.head_moreImg2).isEnabled = false
            }
        }
    }

}
