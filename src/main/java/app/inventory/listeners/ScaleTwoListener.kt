/*
 * One object serves AtyInventoryScaleTwo as keyboard, tip dialog and index listener. Keyboard show
 * posts ScaleTwoUiTask(1) to the UI thread, keyboard hide sends handler message 1 after 350 ms,
 * and dialog confirm posts ScaleTwoVisibilityTask(1).
 */
package app.inventory.listeners

import app.util.TipDialogs
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.base.IndexCallback
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleTwo

class ScaleTwoListener(private val activity: AtyInventoryScaleTwo) :
    ActivityBase3.SoftKeyBoardListener,
    TipDialogs.TipDialogListener,
    IndexCallback {
    override fun onKeyboardShow() {
        activity.runOnUiThread(ScaleTwoUiTask(activity, 1))
    }

    override fun setPosition(i: Int) {
        // The index i is ignored; the title view is enabled only while saveHelper holds at least
        // one checked item.
        activity.titleView!!.isEnabled =
            activity.saveHelper!!.checkedGoods.size != 0
    }

    override fun cancel() =
        Unit

    override fun onConfirm() =
        activity.runOnUiThread(ScaleTwoVisibilityTask(activity, 1))

    override fun onKeyboardHide() {
        activity.handler.sendEmptyMessageDelayed(1, 350)
    }
}
