/*
 * Serves AtyInventoryScaleThree as its dialog, keyboard and index callback, forwarding each event
 * to the activity. Confirm and keyboard-show post ScaleThreeViewRunnable with actions 1 and 2.
 * Keyboard-hide sends handler message 1 after 350 ms. setPosition enables titleView only while the
 * image adapter has checked goods.
 */
package app.inventory.listeners

import cn.nornefen.yunsung.activity.ActivityBase3.SoftKeyBoardListener
import cn.nornefen.yunsung.activity.base.IndexCallback
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleThree
import app.util.TipDialogs.TipDialogListener

class PopupDismissListener(private val scaleActivity: AtyInventoryScaleThree) : TipDialogListener, SoftKeyBoardListener, IndexCallback {

    override fun onConfirm() {
        scaleActivity.runOnUiThread(ScaleThreeViewRunnable(scaleActivity, 1))
    }

    override fun setPosition(position: Int) {
        // Both titleView and imageAdapter must be set before this callback fires, or the !!
        // throws.
        val totalText = scaleActivity.titleView!!
        val saveAdapter = scaleActivity.imageAdapter!!
        totalText.isEnabled = saveAdapter.checkedGoods.size != 0
    }

    override fun cancel() {}
    override fun onKeyboardHide() {
        scaleActivity.handler.sendEmptyMessageDelayed(1, 350)
    }

    override fun onKeyboardShow() {
        scaleActivity.runOnUiThread(ScaleThreeViewRunnable(scaleActivity, 2))
    }
}
