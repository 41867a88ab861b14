/*
 * Handles the response to the guest edit submit request. A true success flag shows the server
 * message as a toast, sets result 1 and leaves the screen; otherwise the message is passed to
 * handleLoginError. Network errors show the netWrong string, and onFinished dismisses the loading
 * dialog.
 */
package app.guest.ui

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.whole.guest.ActivityWholeGuestEdit
import org.json.JSONObject
import org.xutils.common.Callback
import app.util.ToastUtils

class GuestEditSubmitCallback(
    private val activity: ActivityWholeGuestEdit
) : Callback.CommonCallback<JSONObject> {
    override fun onSuccess(result: JSONObject) {
        // getBoolean throws JSONException if the response has no success field.
        val success = result.getBoolean("success")
        if (success) {
            ToastUtils.showResultToast(activity.context, 10, 1, result.getString("msg"))
            activity.setResult(1)
            activity.onBackPressed()
        } else {
            activity.handleLoginError(result.getString("msg"))
        }
    }

    override fun onCancelled(cex: Callback.CancelledException?) {}
    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        ToastUtils.showToast(activity.context, 2, activity.context.getString(R.string.netWrong))
    }

    override fun onFinished() {
        activity.dismissLoadingDialog()
    }
}
