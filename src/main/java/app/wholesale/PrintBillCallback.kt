/*
 * Handles the server reply after a wholesale bill is saved as a pending bill, then offers to print
 * it. On success it shows a toast, clears the bill, keeps the bill number and the returned id on
 * the fragment, and asks whether to print. Confirming picks a print path from the user's saved
 * print type: a paired device found by its stored address, or a bound computer found by its stored
 * IP and port. A false success flag goes to showServerError, and a network error shows a toast.
 * onFinished dismisses the progress indicator however the request ends.
 */
package app.wholesale

import android.content.Intent
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.bluetooth.ActivityPrintSetting
import app.labelprint.PairedDeviceStore
import org.json.JSONObject
import org.xutils.common.Callback
import app.util.AppPrefs
import app.util.AppState
import app.util.TipDialogs
import app.util.ToastUtils

class PrintBillCallback(val fragment: WholesaleFragment) : Callback.CommonCallback<JSONObject> {

    override fun onCancelled(cex: Callback.CancelledException?) {}

    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        ToastUtils.showToast(fragment.context, 2, fragment.context!!.getString(R.string.netWrong))
    }

    override fun onFinished() {
        fragment.dismissProgress()
    }

    override fun onSuccess(result: JSONObject) {
        if (result.getBoolean("success")) {
            // The toast is shown first and the bill is cleared in also, so the saved bill's form
            // is reset before the print dialog opens.
            ToastUtils.showResultToast(fragment.context, 10, 1, "挂单保存成功")
                .also { WholesaleFragment.clearBill(fragment) }
            fragment.receiptNote = fragment.billNo
            // data must be an int in the reply; org.json's getInt throws if it is missing or not
            // numeric.
            fragment.pendingVipId = result.getInt("data")
            TipDialogs.showCustomConfirm(fragment.context!!, "打印此挂单？", "取消",
            object : TipDialogs.TipDialogListener {
                override fun onConfirm() {
                    // Print type 1 uses a paired device looked up by address. Any other value
                    // takes the IP-and-port path below.
                    if (AppPrefs.getPrintType(fragment.context!!, AppState.currentUser!!.account!!) == 1) {
                        val printAddress = AppPrefs.getPrintAddress(fragment.activity!!)
                        // An empty stored address means no default printer was chosen, so the user
                        // is offered the settings screen instead.
                        if (printAddress != "") {
                            fragment.printerDevice  = PairedDeviceStore
                                    .getPairedDevices().firstOrNull {
                                        it.address == printAddress
                                    }
                            // A stored address that matches no paired device gets its own prompt
                            // through PrintSettingFragmentCallbackB.
                            if (fragment.printerDevice != null) {
                                fragment.checkPrintTemplate()
                            } else {
                                TipDialogs.showCustomConfirm(fragment.context, "匹配设备出现异常，是否前往重新设置?", "取消",
                                        PrintSettingFragmentCallbackB(fragment))
                            }
                        } else {
                            TipDialogs.showCustomConfirm(fragment.context, "还没设置默认打印机，是否前去设置？", "取消",
                                PrintSettingFragmentCallback(fragment))
                        }
                    } else {
                        // "-1" is the stored value for no bound computer. The user is asked to
                        // bind one, and request code 512 marks the result.
                        if (AppPrefs.getIpAndPort(fragment.context!!, AppState.currentUser!!.account!!) == "-1") {
                            TipDialogs.showConfirmCancel(
                                    fragment.context, "还没绑定安装针式打印机电脑，前往绑定？",
                                    object : TipDialogs.TipDialogListener {
                                        override fun onConfirm() {
                                            fragment.startActivityForResult(Intent(fragment.context, ActivityPrintSetting::class.java), 512)
                                        }

                                        override fun cancel() {
                                            // Declining the bind prompt clears the bill through
                                            // clearBill.
                                            WholesaleFragment.clearBill(fragment)
                                        }
                                    }
                            )
                        } else {
                            // Any earlier worker is interrupted before a new WholeRunnable with
                            // action 2 starts, so only the latest thread is kept in workerThread.
                            fragment.workerThread?.interrupt()
                            Thread(WholeRunnable(fragment, 2)).also { fragment.workerThread = it }.start()
                        }
                    }
                }

                override fun cancel() {}
            })
        } else {
            fragment.showServerError(result.getString("msg"))
        }
    }
}
