/*
 * Handles the server reply to the goods-import post. When `success` is true it shows the returned
 * message in a result toast, sets result 1 and leaves the screen. When it is false it passes the
 * message to the activity's login-error handler. A network error shows the network-failure toast,
 * and the loading dialog is dismissed once the call finishes.
 */
package app.listeners

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeGoodImPort
import org.json.JSONObject
import org.xutils.common.Callback
import app.util.AppState
import app.util.ToastUtils

class GoodImportCallback(private val activity: ActivityWholeGoodImPort) : Callback.CommonCallback<JSONObject> {
    override fun onCancelled(cex: Callback.CancelledException?) {
    }

    override fun onSuccess(result: JSONObject) {
        when (result.getBoolean("success")) {
            true -> {
                ToastUtils.showResultToast(activity.context, 10, 1, result.getString("msg"))
                activity.setResult(1)
                activity.onBackPressed()
            }
            false -> activity.handleLoginError(result.getString("msg"))
        }
    }

    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        AppState.gson
        ToastUtils.showToast(activity.context, 2, activity.context.getString(R.string.netWrong))
    }

    override fun onFinished() {
        activity.dismissLoadingDialog()
    }
}
