package app.instore.handlers

import app.util.TipDialogs
import cn.nornefen.yunsung.activity.instore.ActivityInStoreAdd

/**
 * Confirm of "确认删除？" on an in-store bill: deletes the bill.
 */
class ActionClickListener(private val activity: ActivityInStoreAdd) : TipDialogs.TipDialogListener {
    override fun onConfirm() {
        activity.deleteInStore()
    }

    override fun cancel() {
    }
}
