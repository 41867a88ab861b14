/*
 * On confirm of the low-stock prompt, locks the ColorSize so later increments skip the prompt,
 * then adds one to its count and recomputes totals.
 */
package app.listener

import cn.nornefen.yunsung.activity.transfer.ActivityTransferAdd
import cn.nornefen.yunsung.entity.ColorSize
import app.util.TipDialogs

/**
 * 库存不足二次确认
 */
class StockShortageConfirmListener(
    private val size: ColorSize,
    private val activity: ActivityTransferAdd
) : TipDialogs.TipDialogListener {

    override fun onConfirm() {
        size.isLock = true
        size.cnum = String.format("%d", size.cnum!!.toInt() + 1)
        activity.recalcTotals()
    }

    override fun cancel() {}
}
