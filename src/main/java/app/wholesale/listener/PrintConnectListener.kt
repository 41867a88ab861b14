/*
 * Runs when the user confirms a print prompt on the record details screen. The printing route
 * depends on the current account's print type. Type 1 prints directly on the device, either
 * through checkPrinterAndPrint or by posting message 1 to the activity handler. Any other type
 * needs a bound host address. Without one, the user is offered print settings. With one, a
 * background thread is started for the record.
 */
package app.wholesale.listener

import app.instore.handlers.ActivityTaskRunnable
import app.util.AppPrefs
import app.util.AppState
import app.util.TipDialogs.TipDialogListener
import app.util.TipDialogs.showCustomConfirm
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeRecordDetails

internal class PrintConnectListener(@JvmField val details: ActivityWholeRecordDetails) : TipDialogListener{
    override fun onConfirm() {
        // currentUser and its account must be non-null, or this line throws.
        if (AppPrefs.getPrintType(details.context, AppState.currentUser!!.account!!) == 1) {
            // A default mode of 0 sends the work to the handler as message 1. Any other value
            // checks the printer and prints right away.
            if (AppPrefs.getDefaultMode(details.context) != 0) {
                details.checkPrinterAndPrint()
            } else {
                details.handler.sendEmptyMessage(1)
            }
        } else {
            // An address of "-1" is treated as "no host bound". In that case the user is sent to
            // OpenPrintSettingListener instead of printing.
            if (AppPrefs.getIpAndPort(details.context, AppState.currentUser!!.account!!) == "-1") {
                showCustomConfirm(details.context, "未检测到打印主机电脑，是否前往绑定？", "取消打印", OpenPrintSettingListener(details))
            } else {
                val id = details.inStoreEntity!!.id!!
                // Any earlier connect thread is interrupted before the new one replaces it in
                // connectThread, so repeated confirms leave only the latest thread stored.
                details.connectThread?.interrupt()
                val thread = Thread(ActivityTaskRunnable(id, 2, details))
                details.connectThread = thread
                thread.start()
            }
        }
    }

    override fun cancel() {

    }
}
