/*
 * Puts the window back to full opacity when a popup closes, but only for popups opened with
 * dimming.
 */
package app.request

import android.widget.PopupWindow
import cn.nornefen.yunsung.activity.goods.ActivityGoodsDetails
import app.util.WindowUtil

class PopupDismissListener(
    private val activity: ActivityGoodsDetails,
    private val dimBackground: Boolean
) : PopupWindow.OnDismissListener {

    override fun onDismiss() {
        if (dimBackground) {
            WindowUtil.setWindowAlpha(activity, 1.0f)
        }
    }
}
