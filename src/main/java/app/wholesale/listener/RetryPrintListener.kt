/*
 * Dialog callback for the record details screen: confirming prints again to its stored Bluetooth
 * device with the saved request code, and cancelling does nothing.
 */
package app.wholesale.listener

import app.util.AppPrefs
import app.util.TipDialogs
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeRecordDetails

/** 蓝牙打印机连不上时，确认后重新连接打印。 */
class RetryPrintListener(private val details: ActivityWholeRecordDetails) : TipDialogs.TipDialogListener {
    override fun onConfirm() = details.printToDevice(AppPrefs.requestCode, details.bluetoothDevice)

    override fun cancel() {}
}
