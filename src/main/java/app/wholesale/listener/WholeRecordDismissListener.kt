/*
 * Restores full window opacity when a popup closes, undoing the 0.5 dimming the click listeners
 * apply; both branches do the same thing.
 */
package app.wholesale.listener

import android.widget.PopupWindow
import app.util.WindowUtil
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeRecord

class WholeRecordDismissListener(
    private val activity: ActivityWholeRecord,
    private val action: Int
) : PopupWindow.OnDismissListener {

    override fun onDismiss() {
        when (action) {

            0 -> { WindowUtil.setBackgroundAlpha(activity, 1f) }

            else -> { WindowUtil.setBackgroundAlpha(activity, 1f) }

        }
    }

}
