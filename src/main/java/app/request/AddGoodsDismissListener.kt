/*
 * Restores full window opacity when an add-goods popup closes, undoing the 0.5 alpha set before it
 * was shown; every mode, including unlisted ones, does the same.
 */
package app.request

import android.widget.PopupWindow

import app.util.WindowUtil
import cn.nornefen.yunsung.activity.goods.ActivityAddGoods

class AddGoodsDismissListener(val activity: ActivityAddGoods, val mode: Int): PopupWindow.OnDismissListener {
    override fun onDismiss() {
        when (mode) {
            1 -> WindowUtil.setBackgroundAlpha(activity, 1f)
            3 -> WindowUtil.setBackgroundAlpha(activity, 1f)
            2 -> WindowUtil.setBackgroundAlpha(activity, 1f)
            else -> WindowUtil.setBackgroundAlpha(activity, 1f)
        }
    }
}
