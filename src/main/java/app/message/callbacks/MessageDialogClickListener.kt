/*
 * Action 0 reloads the message list; any other action dismisses the activity's confirmDialog.
 */
package app.message.callbacks

import android.view.View

import cn.nornefen.yunsung.activity.message.ActivityMessageList

class MessageDialogClickListener(
    private val activity: ActivityMessageList,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                activity.loadMessages(refresh = false, loadMore = false)
            }
            else -> {
                // Throws if confirmDialog is still null; VersionCheckCallback assigns it before
                // wiring this listener.
                activity.confirmDialog!!.dismiss()
            }
        }
    }
}
