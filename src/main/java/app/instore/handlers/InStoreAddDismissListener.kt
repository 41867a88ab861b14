/*
 * Reacts to a dialog closing by posting message 2 to the activity's handler 300 ms later. Both
 * branches do the same thing, so the action code changes nothing.
 */
package app.instore.handlers

import android.content.DialogInterface
import cn.nornefen.yunsung.activity.instore.ActivityInStoreAdd

class InStoreAddDismissListener(
    val activity: ActivityInStoreAdd,
    val action: Int
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        when (action) {
            0 -> {
                activity.handler.sendEmptyMessageDelayed(2, 300L)
            }
            else -> {
                activity.handler.sendEmptyMessageDelayed(2, 300L)
            }
        }
    }
}
