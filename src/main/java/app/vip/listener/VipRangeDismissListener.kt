/*
 * Resets the activity window alpha to 1 when a range popup is dismissed, undoing the 0.5 dim
 * applied before showing; actions 0, 1 and any other value behave identically.
 */
package app.vip.listener

import android.widget.PopupWindow
import cn.nornefen.yunsung.activity.vip.ActivityVipRangeNew
import app.util.WindowUtil

/**
 * 会员范围修改 关闭监听
 * [action]
 * 0-普通关闭监听
 */
class VipRangeDismissListener(private val activity: ActivityVipRangeNew, private val action: Int) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        when(action) {
            0 -> WindowUtil.setBackgroundAlpha(activity, 1f)
            1 -> WindowUtil.setBackgroundAlpha(activity, 1f)
            else -> WindowUtil.setBackgroundAlpha(activity, 1f)
        }
    }
}
