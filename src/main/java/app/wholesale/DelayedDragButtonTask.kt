package app.wholesale

import android.view.View
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.whole.wholesale.ActivitySale
import cn.nornefen.yunsung.views.DragFloatActionButton

/**
 * Runnable posted by the sale activity: mode 0 hands the activity to a helper,
 * any other mode shows the drag floating button.
 *
 * @param activity Activity containing the drag button.
 * @param mode 0 for the helper call, any other value to show the button.
 */
class DelayedDragButtonTask(private val activity: ActivitySale, private val mode: Int) : Runnable {
    override fun run() {

        when (mode) {
            0 -> org.xutils.db.table.AppHelpers.hidePageSoftInput(activity)
            else -> {

                // If the layout has no home_menu_dr, findViewById returns null and the next line
                // throws.
                val v = activity.findViewById<DragFloatActionButton>(R.id.home_menu_dr)
                v.visibility = View.VISIBLE
            }
        }
    }


}
