/*
 * Receives the reply to the account submit request posted by GuestAccountClickListener2. It closes
 * the loading dialog once the request ends and reports success or failure from the reply's success
 * and msg fields.
 */
package app.guest.ui

import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestAccountNew
import cn.nornefen.eyunshang.R
import app.util.ToastUtils
import org.json.JSONObject
import org.xutils.common.Callback

/**
 * 客户账目界面提交按钮请求回调
 */
class GuestAccountSubmitCallback(private val activity: ActivityGuestAccountNew) : Callback.CommonCallback<JSONObject> {

    override fun onFinished() {
        activity.dismissLoadingDialog()
    }

    override fun onSuccess(j: JSONObject?) {
        // A null reply throws at j!!, and a missing success key makes getBoolean throw
        // JSONException.
        val success = j!!.getBoolean("success")
        if (success) {//成功
            ToastUtils.showResultToast(activity.context, 10, 1, j.getString("msg"))
            // On success the server msg is shown, the form is cleared and result 1 is set. On
            // failure, msg goes to handleLoginError instead.
            activity.resetForm()
            // the account list this screen was opened from (request 111) reloads on result 1
            activity.setResult(1)
        } else if (!success) {
            activity.handleLoginError(j.getString("msg"))
        }
    }

    override fun onCancelled(e: Callback.CancelledException?) {}

    override fun onError(e: Throwable?, b: Boolean) {
        // Any request error shows the generic network message rather than a server message.
        ToastUtils.showToast(activity.context, 2, activity.context.getString(R.string.netWrong))
    }

}
