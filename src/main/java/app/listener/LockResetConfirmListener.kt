/*
 * On confirm, unlocks the ColorSize, sets its count to the given num and has the activity
 * recompute totals; cancel does nothing.
 */
package app.listener

import cn.nornefen.yunsung.activity.transfer.ActivityTransferAdd
import cn.nornefen.yunsung.entity.ColorSize
import app.util.TipDialogs

/**
 * 重置锁定状态
 */
class LockResetConfirmListener(
    private val size: ColorSize,
    private val num: Int,
    private val activity: ActivityTransferAdd
) : TipDialogs.TipDialogListener {

    override fun onConfirm() {
        size.isLock = false
        size.cnum = String.format("%d", num)
        activity.recalcTotals()
    }

    override fun cancel() {}
}
