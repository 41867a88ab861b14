/*
 * Handles dialog button clicks for an ActivityBase3 host: kind 0 only dismisses msgDialog, kinds 1
 * and 2 both call startExitAnimation(false), and every other kind calls it with true.
 */
package app.callback

import android.view.View
import cn.nornefen.yunsung.activity.ActivityBase3

class BaseDialogClickListener(
    private val activity: ActivityBase3, private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                activity.msgDialog!!.dismiss()
            }
            1 -> {
                activity.startExitAnimation(false)
            }
            2 -> {
                activity.startExitAnimation(false)
            }
            else -> {
                activity.startExitAnimation(true)
            }
        }
    }
}
