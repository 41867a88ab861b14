package app.listener

import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.transfer.ActivityTransferAdd

/**
 * Keyboard of the transfer bill: the action bar hides while it shows and comes back 400 ms after it
 * closes (SearchActionListener 16, message 1).
 */
class SoftKeyboardListener(private val activity: ActivityTransferAdd) : ActivityBase3.SoftKeyBoardListener {
    override fun onKeyboardShow() {
        activity.updateActionViews(false)
    }

    override fun onKeyboardHide() {
        activity.handler.sendEmptyMessageDelayed(1, 400)
    }
}
