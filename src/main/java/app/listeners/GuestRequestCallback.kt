/*
 * Receives the JSON reply of an xUtils request made for ActivityGuest; code 200 shows a toast and
 * reloads the data, while any other code sends "msg" to handleLoginError.
 */
package app.listeners

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.yuncang.ActivityGuest
import org.json.JSONObject
import org.xutils.common.Callback
import app.util.ToastUtils

class GuestRequestCallback(val activity: ActivityGuest): Callback.CommonCallback<JSONObject> {
    override fun onSuccess(result: JSONObject?) = with(activity) {
        // A null result throws here.
        if (result!!.getInt("code") == 200) {
            ToastUtils.showResultToast(context, 10, 1, "调整完成")
            resetPageAndLoad()
        } else { handleLoginError(result.getString("msg")) }
        Unit
    }

    override fun onCancelled(cex: Callback.CancelledException?) {}

    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        ToastUtils.showToast(activity.context, 2, activity.context.getString(R.string.netWrong))
    }

    /**
     * The loading dialog is closed once the request finishes, whether it succeeded or failed.
     */
    override fun onFinished() { activity.dismissLoadingDialog() }

}
