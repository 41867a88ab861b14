/*
 * Asks for confirmation before a scanned entry is removed. setPosition shows a confirm/cancel
 * dialog that names the item at that position. Confirming posts a ProgressOrRemoveTask with code 1
 * for that position to the UI thread.
 */
package cn.nornefen.yunsung.activity.base

import app.util.TipDialogs
import app.callback.ProgressOrRemoveTask

class ScanDeleteListener(private val scan: AtyScanToScan) : IndexCallback {
    override fun setPosition(i: Int) {
        // Expects the adapter to be set and its item at i to be a String; otherwise the !! or the
        // cast throws.
        TipDialogs.showConfirmCancel(
            scan.context, "确定删除 ${scan.scanAdapter!!.items[i] as String} 商品？",
            ScanDeleteConfirmListener(scan, i)
        )
    }

    class ScanDeleteConfirmListener(
        private val scan: AtyScanToScan,
        private val position: Int
    ) : TipDialogs.TipDialogListener {
        override fun cancel() {}
        override fun onConfirm() {
            scan.runOnUiThread(
                ProgressOrRemoveTask(
                    position,
                    1, scan
                )
            )
        }
    }
}
