/*
 * Restores the window's background alpha to 1.0 when a popup closes; the when has only an else
 * branch, so every actionId behaves the same.
 */
package app.wholesale.listener

import android.widget.PopupWindow

import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeSaleReBuild
import app.util.WindowUtil

class WholeSaleDismissListener(
    private val activity: ActivityWholeSaleReBuild,
    private val actionId: Int
) : PopupWindow.OnDismissListener {

    override fun onDismiss() {
        when (actionId) {
            else -> {
                WindowUtil.setBackgroundAlpha(activity, 1.0f)
            }
        }
    }

}
