/*
 * Restores the window behind the popup of ActivityYcAddGoods to full opacity when the popup
 * closes, whatever the type. Type 3 also calls updateEwareText after the alpha is reset.
 */
package app.listeners

import android.widget.PopupWindow
import cn.nornefen.yunsung.activity.yuncang.ActivityYcAddGoods

class YcAddGoodsDismissListener(private val activity: ActivityYcAddGoods, private val type: Int) :
    PopupWindow.OnDismissListener {
    override fun onDismiss() {
        when (type) {
            0, 1, 2 -> app.util.WindowUtil.setBackgroundAlpha(activity, 1.0f)
            3 -> {
                app.util.WindowUtil.setBackgroundAlpha(activity, 1.0f)
                activity.updateEwareText()
            }
            else -> app.util.WindowUtil.setBackgroundAlpha(activity, 1.0f)
        }
    }
}
