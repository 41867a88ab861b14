/*
 * Switches the home screen's tab on click, with mode 0, 1 and 2 opening tabs 0, 2 and 1, each only
 * when that tab is not already current; any other mode calls onUpdateConfirmed instead.
 */
package app.callback

import android.view.View
import cn.nornefen.yunsung.activity.ActivityHome

class HomeSwitchTabListener(
    private val home: ActivityHome,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            0 -> if (home.currentIndex != 0) home.switchTab(0)
            1 -> if (home.currentIndex != 2) home.switchTab(2)
            2 -> if (home.currentIndex != 1) home.switchTab(1)
            else -> home.onUpdateConfirmed()
        }
    }
}
