/*
 * Switches the home screen's tab on click, with mode 0, 1 and 2 opening tabs 1, 0 and 2, each only
 * when that tab is not already current; any other mode dismisses the update dialog.
 */
package app.callback

import android.view.View
import cn.nornefen.yunsung.activity.ActivityHome

class HomeTabDialogListener(
    private val home: ActivityHome,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                if (home.currentIndex != 1) home.switchTab(1)
            }
            1 -> {
                if (home.currentIndex != 0) home.switchTab(0)
            }
            2 -> {
                if (home.currentIndex != 2) home.switchTab(2)
            }
            else -> {
                // updateDialog must be set when this listener's mode reaches here, since !! throws
                // on null.
                home.updateDialog!!.dismiss()
            }
        }
    }
}
