/*
 * Confirming the dialog reconnects to the activity's stored printer device with the saved request
 * code; cancel does nothing.
 */
package app.sale.listeners

import app.util.AppPrefs
import app.util.TipDialogs
import cn.nornefen.yunsung.activity.sale.ActivitySaleStore

/** 蓝牙打印机连不上时，确认后重新连接打印小票。 */
class StoreRetryListener(private val activity: ActivitySaleStore) : TipDialogs.TipDialogListener {
    override fun onConfirm() = activity.connectDevice(AppPrefs.requestCode, activity.printerDevice)
    override fun cancel() {}
}
