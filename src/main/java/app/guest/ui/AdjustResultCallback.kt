/*
 * Receives the xUtils response of an adjustment request from ActivityGuestW: code 200 toasts
 * completion and reloads the first page, any other code passes msg to handleLoginError, and
 * transport errors toast a network failure.
 */
package app.guest.ui

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestW
import org.json.JSONObject
import org.xutils.common.Callback
import app.util.ToastUtils

/**
 * 调整结果回调
 */
class AdjustResultCallback(private val activity: ActivityGuestW) : Callback.CommonCallback<JSONObject> {

    /**
     * Called whether the request succeeds, fails or is cancelled, so the loading dialog closes
     * however the request ends.
     */
    override fun onFinished() {
        activity.dismissLoadingDialog()
    }

    override fun onSuccess(result: JSONObject) {
        val code = result.getInt("code")
        if (code == 200) {
            ToastUtils.showResultToast(activity.context, 10, 1, "调整完成")
            activity.reloadFirstPage()
        } else {
            activity.handleLoginError(result.getString("msg"))
        }
    }

    override fun onCancelled(cex: Callback.CancelledException?) {
    }

    override fun onError(ex: Throwable, isOnCallback: Boolean) {
        ToastUtils.showToast(activity.context, 2, activity.context.getString(R.string.netWrong))
    }

}
