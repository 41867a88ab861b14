/*
 * Confirming the tip dialog opens the print settings screen for a result with request code 513,
 * and cancelling does nothing, so the user stays on the record details screen.
 */
package app.wholesale.listener

import android.content.Intent
import app.util.TipDialogs.TipDialogListener
import cn.nornefen.yunsung.activity.bluetooth.ActivityPrintSetting
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeRecordDetails

internal class OpenPrintSettingListener(@JvmField val details: ActivityWholeRecordDetails) : TipDialogListener {
    override fun onConfirm() {
        details.startActivityForResult(Intent(details.context, ActivityPrintSetting::class.java), 513)
    }

    override fun cancel() {

    }
}
