/*
 * Handles the response to saving the wholesale order as a held order. Success shows a toast, sets
 * result 1 and leaves through onBackPressed. A false flag goes to handleLoginError, and a network
 * error shows a toast.
 */
package app.wholesale.listener

import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeSaleReBuild
import org.json.JSONObject
import org.xutils.common.Callback

/**
 * 批发单保存回调
 */
class WholeSaleSaveCallback(private val activity: ActivityWholeSaleReBuild) : Callback.CommonCallback<JSONObject> {

    override fun onCancelled(cex: Callback.CancelledException) {
    }
    override fun onError(ex: Throwable, isOnCallback: Boolean) {
        ToastUtils.showToast(activity.context, 2, activity.context.getString(R.string.netWrong))
    }
    /**
     * Runs after success and after error alike, so the loading dialog closes on either path.
     */
    override fun onFinished() {
        activity.dismissLoadingDialog()
    }

    override fun onSuccess(result: JSONObject) {
        if (result.getBoolean("success")) {
            ToastUtils.showResultToast(activity.context, 10, 1, "挂单保存成功")
            activity.setResult(1)
            activity.onBackPressed()
        } else {
            activity.handleLoginError(result.getString("msg"))
        }
    }
}
