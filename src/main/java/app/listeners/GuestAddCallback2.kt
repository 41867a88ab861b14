/*
 * Handles the server reply to an add-guest request made from ActivityGuestAdd. A JSON code of 201
 * shows the server message as a result toast and leaves the screen; any other code passes the
 * message to handleLoginError. Network errors show a toast, and onFinished dismisses the loading
 * dialog.
 */
package app.listeners

import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.yuncang.ActivityGuestAdd
import org.json.JSONObject
import org.xutils.common.Callback

class GuestAddCallback2(private val activity: ActivityGuestAdd): Callback.CommonCallback<JSONObject> {

    override fun onSuccess(result: JSONObject) {
        if (result.getInt("code") == 201) {
            ToastUtils.showResultToast(activity.context, 10, 1, result.getString("msg"))
            activity.apply {
                // Result code 1 is set before onBackPressed so the screen that started this one
                // receives it when this one closes.
                setResult(1)
                onBackPressed()
            }
        } else {
            activity.handleLoginError(result.getString("msg"))
        }
    }

    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        ToastUtils.showToast(activity.context, 2, activity.context.getString(R.string.netWrong))
    }

    override fun onCancelled(cex: Callback.CancelledException?) {}

    override fun onFinished() {
        activity.dismissLoadingDialog()
    }
}
