package app.instore.handlers

import app.util.TipDialogs
import cn.nornefen.yunsung.activity.instore.ActivityInStoreAdd

/**
 * Confirm of "确认驳回?" on a submitted in-store bill: rejects it (InStoreAddTask 2).
 */
class QuantityWatcher(private val activity: ActivityInStoreAdd) : TipDialogs.TipDialogListener {
    override fun onConfirm() {
        activity.runOnUiThread(InStoreAddTask(activity, 2))
    }

    override fun cancel() {
    }
}
