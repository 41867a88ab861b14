package app.listener

import android.content.Intent
import cn.nornefen.yunsung.activity.transfer.ActivityTransferManager
import app.util.TipDialogs
import cn.nornefen.yunsung.activity.bluetooth.ActivityPrintSetting

/** No usable default printer: confirming opens the Bluetooth printer setting screen. */
class PrinterSetupListener(private val activity: ActivityTransferManager, val position: Int) : TipDialogs.TipDialogListener {
    override fun onConfirm() {
        activity.startActivityForResult(Intent(activity, ActivityPrintSetting::class.java), 512)
    }

    override fun cancel() {}
}
