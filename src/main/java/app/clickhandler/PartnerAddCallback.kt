/*
 * Handles the xUtils response to adding a partner. If the JSON "success" flag is true, the "msg"
 * text is toasted, result code 1 is set and the screen closes. Otherwise "msg" goes to
 * handleLoginError.
 */
package app.clickhandler

import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.staff.ActivityPartnerAdd
import org.json.JSONObject
import org.xutils.common.Callback

class PartnerAddCallback(private val activity: ActivityPartnerAdd) : Callback.CommonCallback<JSONObject?> {
    override fun onCancelled(exception: Callback.CancelledException) {

    }

    override fun onError(throwable: Throwable, callback: Boolean) {
        ToastUtils.showToast(activity.context, 2, activity.context.getString(R.string.netWrong))
    }

    override fun onFinished() {
        // xUtils calls onFinished after success, error or cancellation, so the loading dialog
        // closes on every outcome.
        activity.dismissLoadingDialog()
    }

    override fun onSuccess(jsonObject: JSONObject?) {
        val con = jsonObject!!
        val status = con.getBoolean("success")
        if (status) {
            val result = con.getString("msg")
            ToastUtils.showResultToast(activity.context, 10, 1, result)
            activity.setResult(1)
            activity.onBackPressed()
        } else {
            val result = con.getString("msg")
            activity.handleLoginError(result)
        }
    }
}
