/*
 * Returns the staff manager window to full opacity when one of its pop-ups closes, undoing the
 * half-alpha dimming set when it was shown; action code 0 and every other code reach the same
 * alpha reset.
 */
package app.clickhandler

import android.widget.PopupWindow
import app.util.WindowUtil
import cn.nornefen.yunsung.activity.staff.ActivityStaffManager

class StaffPopupDismissListener (
        private val manager: ActivityStaffManager,
        private val action: Int) : PopupWindow.OnDismissListener {

    companion object {
        private const val HANDLED_0 = 0
    }

    override fun onDismiss() {
        when (action) {
            HANDLED_0 -> {
                manager.apply {
                    WindowUtil.setWindowAlpha(this, 1f)
                }
            }
            else -> {
                manager.apply {
                    WindowUtil.setWindowAlpha(this, 1f)
                }
            }
        }
    }
}
