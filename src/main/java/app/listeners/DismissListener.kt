/*
 * Sets the window background alpha back to 1.0 when a popup closes, using the kind code to reach
 * the window. Kinds 0 and 1 cast the target to an activity and pass it in directly. Kind 2, and
 * any other value, cast it to a fragment and pass the fragment's host activity.
 */
package app.listeners

import android.widget.PopupWindow
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeStatisticsStore
import cn.nornefen.yunsung.activity.yuncang.ActivityYcWholeMoney
import cn.nornefen.yunsung.activity.yuncang.FragmentYcRetails
import cn.nornefen.yunsung.activity.yuncang.FragmentYcWhole
import app.util.WindowUtil

// Restores full window brightness once the popup closes.
class DismissListener(private val kind: Int, private val target: Any) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        // The target's type must match the kind, or the cast throws ClassCastException at
        // dismissal. Fragment kinds also need the fragment to still be attached for activity!!.
        when (kind) {
            0 -> {
                WindowUtil.setBackgroundAlpha(target as ActivityWholeStatisticsStore, 1.0f)
            }
            1 -> {
                WindowUtil.setBackgroundAlpha(target as ActivityYcWholeMoney, 1.0f)
            }
            2 -> {
                (target as FragmentYcRetails).apply { WindowUtil.setBackgroundAlpha(activity!!, 1.0f) }
            }
            else -> {
                (target as FragmentYcWhole).apply { WindowUtil.setBackgroundAlpha(activity!!, 1.0f) }
            }
        }
    }
}
