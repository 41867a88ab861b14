/*
 * Restores the hosting activity's window background alpha to 1.0 when a popup closes.
 */
package app.wholesale

import android.widget.PopupWindow
import cn.nornefen.yunsung.activity.whole.wholesale.FragmentRetails
import app.util.WindowUtil

/** 弹窗关闭时恢复alpha */
class RetailsDismissListener(val fragment: FragmentRetails, val kind: Int) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        // Both branches do the same, so kind has no effect on the result.
        when (kind) {
            0 -> {
                WindowUtil.setBackgroundAlpha(fragment.activity!!, 1.0f)
            }
            else -> {
                WindowUtil.setBackgroundAlpha(fragment.activity!!, 1.0f)
            }
        }
    }
}
