/*
 * Puts the ActivityYunGoodsAdd window back to full opacity, alpha 1.0f through
 * WindowUtil.setWindowAlpha, whenever the popup this listener is attached to is dismissed.
 */
package app.listeners

import android.widget.PopupWindow
import cn.nornefen.yunsung.activity.yuncang.ActivityYunGoodsAdd
import app.util.WindowUtil

class GoodsAddDismissListener(private val activity: ActivityYunGoodsAdd, private val mode: Int) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        // Every branch, else included, makes the same call, so any mode value ends with the same
        // alpha.
        when (mode) {
            0 -> { ActivityYunGoodsAdd.NONE; WindowUtil.setWindowAlpha(activity, 1.0f) }
            1 -> { ActivityYunGoodsAdd.NONE; WindowUtil.setWindowAlpha(activity, 1.0f) }
            2 -> { ActivityYunGoodsAdd.NONE; WindowUtil.setWindowAlpha(activity, 1.0f) }
            3 -> { ActivityYunGoodsAdd.NONE; WindowUtil.setWindowAlpha(activity, 1.0f) }
            else -> { ActivityYunGoodsAdd.NONE; WindowUtil.setWindowAlpha(activity, 1.0f) }
        }
    }
}
