/*
 * Restores full window opacity when a popup on the customer account screen closes.
 */
package app.guest.ui

import android.widget.PopupWindow
import app.util.WindowUtil
import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestAccountNew

/**
 * 创建客户账目界面弹出窗口关闭监听类
 */
class GuestAccountDismissListener(private val activity: ActivityGuestAccountNew, private val source: Int) :
        PopupWindow.OnDismissListener {

    override fun onDismiss() {
        // Both branches set alpha to 1, so source does not change the result.
        when (source) {
            0 -> {
                WindowUtil.setWindowAlpha(activity, 1f)
            }
            else -> {
                WindowUtil.setWindowAlpha(activity, 1f)
            }
        }
    }

}
