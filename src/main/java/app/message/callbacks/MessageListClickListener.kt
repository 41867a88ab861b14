/*
 * Action 0 behaves like the Back key; any other action calls dismissAndUpdate, which
 * VersionCheckCallback wires to the update dialog's confirm button.
 */
package app.message.callbacks

import android.view.View

import cn.nornefen.yunsung.activity.message.ActivityMessageList

class MessageListClickListener(
    private val activity: ActivityMessageList,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                activity.onBackPressed()
            }
            else -> {
                activity.dismissAndUpdate()
            }
        }
    }
}
