package app.sale.listeners

import android.content.Intent
import android.app.Activity
import app.util.TipDialogs
import cn.nornefen.yunsung.activity.bluetooth.ActivityPrintSetting

/** No usable default printer: confirming opens the Bluetooth printer setting screen. */
class PrinterResetConfirmListener(private val activity: Activity) : TipDialogs.TipDialogListener {
    override fun onConfirm() {
        activity.startActivityForResult(Intent(activity, ActivityPrintSetting::class.java), 512)
    }

    override fun cancel() {}
}
