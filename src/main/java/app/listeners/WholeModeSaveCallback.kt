/*
 * Handles the save response for a whole-mode template. On success it shows a toast, sets result 1
 * and leaves; otherwise the server's msg goes to handleLoginError.
 */
package app.listeners

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeModeAddOld
import org.json.JSONObject
import org.xutils.common.Callback
import app.util.ToastUtils

class WholeModeSaveCallback(private val activity: ActivityWholeModeAddOld) : Callback.CommonCallback<JSONObject> {
    override fun onSuccess(t: JSONObject) {
        val b = t.getBoolean("success")
        if (b) {
            // A null mode means a new template, so the toast text differs between adding and
            // editing.
            ToastUtils.showResultToast(activity.context, 10, 1, if (activity.mode == null) "新增模板成功" else "编辑成功")
            // The result is set before leaving, so the caller receives code 1.
            activity.setResult(1)
            activity.onBackPressed()
        } else {
            activity.handleLoginError(t.getString("msg"))
        }
    }

    override fun onCancelled(cex: Callback.CancelledException?) {
    }

    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        ToastUtils.showToast(activity.context, 2, activity.context.getString(R.string.netWrong))
    }

    /**
     * Runs after success, error or cancellation, so the loading dialog closes on every outcome.
     */
    override fun onFinished() {
        activity.dismissLoadingDialog()
    }
}
