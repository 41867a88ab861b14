/*
 * Sets the add-goods screen's window alpha back to 1.0 (fully opaque) when a popup closes,
 * whatever index the listener was built with.
 */
package cn.nornefen.yunsung.activity.base

import android.widget.PopupWindow
import app.util.WindowUtil

class AddGoodDismissListener(
    private val owner: ActivityAddGoodModeNew,
    private val index: Int
) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        when (index) {
            0 -> {
                WindowUtil.setWindowAlpha(owner, 1.0f)
                return
            }

            else -> {
                WindowUtil.setWindowAlpha(owner, 1.0f)
                return
            }
        }
    }
}
