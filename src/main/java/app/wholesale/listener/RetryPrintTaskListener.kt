/*
 * Dialog callback for the wholesale screen: confirming reconnects to its print device with the
 * saved request code, and cancelling leaves everything as it was.
 */
package app.wholesale.listener

import app.util.AppPrefs
import app.util.TipDialogs
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeSaleReBuild

/** 蓝牙打印机连不上时，确认后重新连接打印。 */
class RetryPrintTaskListener(private val activity: ActivityWholeSaleReBuild) : TipDialogs.TipDialogListener {
    override fun onConfirm() = activity.connectDevice(AppPrefs.requestCode, activity.printDevice)
    override fun cancel() {}
}
