package app.sale.listeners

import cn.nornefen.yunsung.activity.sale.ActivityExchangeVoucher
import org.xutils.db.table.AppHelpers
import java.util.TimerTask

/**
 * Runs once, 400 ms after the voucher exchange dialog shows: on the UI thread it focuses the cash
 * field and opens the soft keyboard for it.
 */
class PrintTimerTask(private val voucher: ActivityExchangeVoucher) : TimerTask() {
    override fun run() {
        voucher.runOnUiThread {
            val edit = voucher.etCash ?: return@runOnUiThread
            edit.requestFocus()
            AppHelpers.showSoftInput(edit, voucher)
        }
    }
}
