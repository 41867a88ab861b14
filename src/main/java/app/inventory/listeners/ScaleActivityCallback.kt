/*
 * Bridges keyboard, index and confirm-dialog callbacks to the scale screen: confirming posts
 * ScaleRunnable2 action 0, which clears the goods, while keyboard show and hide post their work to
 * the UI thread or the screen's handler.
 */
package app.inventory.listeners

import app.util.TipDialogs
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.base.IndexCallback
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScale

class ScaleActivityCallback(
        private val scale: AtyInventoryScale
) : ActivityBase3.SoftKeyBoardListener,
        IndexCallback,
        TipDialogs.TipDialogListener{

    override fun cancel() {}

    override fun onConfirm() {
        scale.runOnUiThread(ScaleRunnable2(scale, 0))
    }

    override fun setPosition(index: Int) {
        scale.totalText!!.isEnabled = scale.saveHelper!!.checkedGoods.size != 0
    }

    override fun onKeyboardHide() {
        scale.handler.sendEmptyMessageDelayed(1, 350)
    }

    override fun onKeyboardShow() {
        scale.runOnUiThread(ScaleRunnable(scale, 2))
    }
}
