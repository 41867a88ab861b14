/*
 * Handles the server reply when a wholesale order is settled. On success it stores the returned
 * number and asks whether to print. The nested listeners then choose the print path from the
 * account's print type, the default mode and whether a dot-matrix PC is bound. Every exit path
 * either sets result 1 or broadcasts "wholeBrocast" with type 2, decided by printStatus, and then
 * closes the screen.
 */
package app.wholesale

import android.content.Intent
import app.util.AppPrefs
import app.util.AppState
import app.util.ToastUtils
import app.util.TipDialogs
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.bluetooth.ActivityPrintSetting
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWholeMoney
import org.json.JSONObject
import org.xutils.common.Callback

class WholeMoneyCallback(
    private val moneyActivity: ActivityWholeMoney
) : Callback.CommonCallback<JSONObject> {

    /**
     * Because operation is "3", the success title always uses the outbound text.
     */
    private val operation = "3"

    override fun onSuccess(response: JSONObject) {
        val gson = AppState.gson
        if (response.getBoolean("success")) {
            // The returned data integer is kept as htmlIndex, and the print listener later reads
            // it again from the same response.
            moneyActivity.htmlIndex = response.getInt("data")
            val title = (if (operation == "2") "提交成功" else "出库成功") + "\n确定打印批发单？"
            TipDialogs.showConfirmCancel(
                moneyActivity.getContext(),
                title,
                WholeMoneyPrintTask(moneyActivity, response)
            )
        } else {
            moneyActivity.handleLoginError(response.getString("msg"))
        }
    }

    override fun onError(ex: Throwable, isOnCallback: Boolean) {
        ToastUtils.showToast(
            moneyActivity.getContext(),
            2,
            moneyActivity.getContext().getString(R.string.netWrong)
        )
    }

    /**
     * The loading dialog is closed after both success and error.
     */
    override fun onFinished() {
        moneyActivity.dismissLoadingDialog()
    }

    override fun onCancelled(cex: Callback.CancelledException) {}

    class WholeMoneyPrintTask(
        private val moneyActivity: ActivityWholeMoney,
        private val response: JSONObject
    ) : TipDialogs.TipDialogListener {

        /**
         * When printStatus is 1, the caller is told through result code 1. Otherwise listeners are
         * told through the "wholeBrocast" broadcast. In both cases the screen then closes.
         */
        override fun cancel() {
            if (moneyActivity.printStatus == 1) {
                moneyActivity.setResult(1)
            } else {
                val intent = Intent("wholeBrocast")
                intent.putExtra("type", 2)
                moneyActivity.sendBroadcast(intent)
            }
            moneyActivity.onBackPressed()
        }

        override fun onConfirm() {
            val user = AppState.currentUser
            // Print type 1 stores the order number as warehouseId. It then checks the printer
            // settings when the default mode is not 0, or sends message 1 to payHandler when it is
            // 0.
            if (AppPrefs.getPrintType(moneyActivity.getContext(), user!!.account!!) == 1) {
                moneyActivity.warehouseId = response.getInt("data")
                if (AppPrefs.getDefaultMode(moneyActivity.getContext()) != 0) {
                    ActivityWholeMoney.checkPrinterSetting(moneyActivity)
                } else {
                    moneyActivity.payHandler.sendEmptyMessage(1)
                }
            } else if (moneyActivity.htmlIndex == null) {
                ToastUtils.showResultToast(moneyActivity.getContext(), 10, 0, "获取单号错误")
                if (moneyActivity.printStatus == 1) {
                    moneyActivity.setResult(1)
                } else {
                    val intent = Intent("wholeBrocast")
                    intent.putExtra("type", 2)
                    moneyActivity.sendBroadcast(intent)
                }
                moneyActivity.onBackPressed()
            } else {
                val user = AppState.currentUser
                // An address of "-1" means no print PC is bound, so the user is asked whether to
                // open the print settings.
                if (AppPrefs.getIpAndPort(moneyActivity.getContext(), user!!.account!!) == "-1") {
                    TipDialogs.showConfirmCancel(
                        moneyActivity.getContext(),
                        "还没绑定安装针式打印机电脑，前往绑定？",
                        PrintSetupListener(moneyActivity)
                    )
                } else {
                    // Any earlier print thread is asked to stop before a new MoneyPrintTask thread
                    // replaces and starts it.
                    moneyActivity.printThread?.interrupt()
                    moneyActivity.printThread = Thread(MoneyPrintTask(moneyActivity, 0))
                    moneyActivity.printThread?.start()
                }
            }
        }

        class PrintSetupListener(
            private val moneyActivity: ActivityWholeMoney
        ) : TipDialogs.TipDialogListener {

            override fun cancel() {
                if (moneyActivity.printStatus == 1) {
                    moneyActivity.setResult(1)
                } else {
                    val intent = Intent("wholeBrocast")
                    intent.putExtra("type", 2)
                    moneyActivity.sendBroadcast(intent)
                }
                moneyActivity.onBackPressed()
            }

            override fun onConfirm() {
                // Print settings are opened with request code 512, and the activity's result
                // handling picks up that code.
                moneyActivity.startActivityForResult(
                    Intent(moneyActivity.getContext(), ActivityPrintSetting::class.java),
                    512
                )
            }
        }
    }
}
