package app.instore.handlers

import app.util.TipDialogs
import cn.nornefen.yunsung.activity.instore.ActivityInStoreAdd

/**
 * Confirm of "确认操作？" on a submitted in-store bill: audits it (InStoreActionRunnable 3).
 */
class BrandManagerClickListener(private val activity: ActivityInStoreAdd) : TipDialogs.TipDialogListener {
    override fun onConfirm() {
        activity.runOnUiThread(InStoreActionRunnable(activity, 3))
    }

    override fun cancel() {
    }
}
