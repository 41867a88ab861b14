/*
 * Handles the confirm button of a tip dialog on the scan-to-scan screen. It reads the saved
 * default printer address and matches it against the paired devices. On a match it shows a
 * progress dialog, builds a Bluetooth connection and runs a ScanToScanTask. Otherwise it opens a
 * follow-up dialog that leads to the printer settings.
 */
package cn.nornefen.yunsung.activity.base

import android.app.ProgressDialog
import app.labelprint.PairedDeviceStore
import app.labelprint.PrinterConnection
import app.labelprint.PrinterRegistry
import app.util.AppPrefs
import app.util.TipDialogs

/**
 * 打印机连接回调
 */
class PrinterConnectCallback(
    private val scanActivity: AtyScanToScan
) : TipDialogs.TipDialogListener {

    override fun onConfirm() {
        val activity = scanActivity
        val printAddress = AppPrefs.getPrintAddress(activity.context)
        // An empty stored address means no default printer has been chosen, so the else branch
        // asks the user to set one through ScanPrintSettingCallbackB.
        if (printAddress != "") {
            // 获取配对的设备列表，找到匹配的设备地址
            val pairedDevices = PairedDeviceStore.getPairedDevices()
            // firstOrNull takes the first paired device with an equal address. If no device
            // matches, the result is null, which leads to the mismatch dialog.
            val matchDevice = pairedDevices.firstOrNull { it.address == printAddress }
            activity.device = matchDevice

            if (activity.device != null) {
                // 设备匹配成功，连接打印机
                activity.releasePrinter()
                // The dialog is created once and kept on the activity. It ignores outside touches
                // and back, so it stays up until other code closes it.
                if (activity.progressDialog == null) {
                    activity.progressDialog = ProgressDialog(activity)
                    activity.progressDialog!!.setCanceledOnTouchOutside(false)
                    activity.progressDialog!!.setCancelable(false)
                }
                activity.progressDialog!!.setMessage("连接打印机中...")
                // The isShowing guard keeps a repeated confirm from calling show() on a dialog
                // that is already visible.
                if (!activity.progressDialog!!.isShowing) {
                    activity.progressDialog!!.show()
                }
                val connectParams = PrinterConnection.PrinterConnectParams().apply {
                    context = activity.context
                    connectionType = PrinterConnection.ConnectionType.BLUETOOTH
                    retryCount = 0
                    address = activity.device!!.address
                }
                PrinterConnection(connectParams)
                // The connection object is built from the parameters above before ScanToScanTask
                // (mode 0) is handed to the PrinterRegistry singleton.
                PrinterRegistry.getInstance().execute(ScanToScanTask(activity, 0))
            } else {
                // 设备匹配失败，提示重新设置
                TipDialogs.showCustomConfirm(
                    activity.context,
                    "匹配设备出现异常，是否前往重新设置?",
                    "取消",
                    ScanPrintSettingCallbackA(activity)
                )
            }
        } else {
            // 未设置默认打印机，提示设置
            TipDialogs.showCustomConfirm(
                activity.context,
                "还没设置默认打印机，是否前去设置？",
                "取消",
                ScanPrintSettingCallbackB(activity)
            )
        }
    }

    override fun cancel() { }
}
