/*
 * Handles the save response on the new-store screen. A network error shows the generic network
 * toast, and onFinished dismisses the loading dialog. A reply with "success" true shows its "msg",
 * sets result 1 and closes the screen; false passes "msg" to handleLoginError.
 */
package cn.nornefen.yunsung.activity.base

import cn.nornefen.eyunshang.R
import org.json.JSONObject
import org.xutils.common.Callback
import app.util.ToastUtils

class StoreNewCallback(val activity: ActivityStoreNew) : Callback.CommonCallback<JSONObject> {

    override fun onCancelled(cex: Callback.CancelledException?) {}

    override fun onError(ex: Throwable, isOnCallback: Boolean) {
        ToastUtils.showToast(activity.context, 2, activity.context.getString(R.string.netWrong))
    }

    override fun onFinished() {
        activity.dismissLoadingDialog()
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
}
