/*
 * Handles the server reply to saving a template. On success it toasts an add message when the
 * activity has no mode, or an edit message otherwise, then sets result 1 and leaves the screen. On
 * failure it passes the server message to the login-error handler. Network errors show the network
 * toast, and the loader is dismissed on completion.
 */
package app.listeners

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeModeAdd
import org.json.JSONObject
import org.xutils.common.Callback
import app.util.ToastUtils

class ModeAddCallback(private val activity: ActivityWholeModeAdd) : Callback.CommonCallback<JSONObject> {
    override fun onSuccess(result: JSONObject) {
        val success = result.getBoolean("success")
        if(success) {
            ToastUtils.showResultToast(activity.context, 10, 1, if (activity.mode == null) "新增模板成功" else "编辑成功")
            activity.setResult(1)
            activity.onBackPressed()
        }else{
            activity.handleLoginError(result.getString("msg"))
        }
    }

    override fun onFinished() { activity.dismissLoadingDialog() }

    override fun onCancelled(cex: Callback.CancelledException?) {
    }

    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        ToastUtils.showToast(activity.context, 2, activity.context.getString(R.string.netWrong))
    }
}
