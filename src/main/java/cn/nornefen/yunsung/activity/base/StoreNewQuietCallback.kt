/*
 * Handles the same responses as StoreNewCallback but shows no toast on success. A successful reply
 * sets result 1 and closes the screen, and a failed one passes "msg" to handleLoginError. Errors
 * show the network toast, and onFinished dismisses the loading dialog.
 */
package cn.nornefen.yunsung.activity.base

import cn.nornefen.eyunshang.R
import org.json.JSONObject
import org.xutils.common.Callback
import app.util.ToastUtils

class StoreNewQuietCallback(val activity: ActivityStoreNew) : Callback.CommonCallback<JSONObject> {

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
                activity.setResult(1)
                activity.onBackPressed()
            }
            false -> activity.handleLoginError(result.getString("msg"))
        }
    }
}
