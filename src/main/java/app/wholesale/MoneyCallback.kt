/*
 * Reports the outcome of a money request back to ActivityWholeMoney: on success it shows the
 * server message, sets result 1 and backs out of the screen; on a failed or unreachable request
 * the user is told and the screen stays open.
 */
package app.wholesale

import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWholeMoney
import org.json.JSONObject
import org.xutils.common.Callback

class MoneyCallback(
    private val activity: ActivityWholeMoney,
) : Callback.CommonCallback<JSONObject> {
    override fun onSuccess(jsonObject: JSONObject?) {
        // A null body throws NullPointerException, and a missing "success" key makes getBoolean
        // throw JSONException.
        val success = jsonObject!!.getBoolean("success")
        if (success) {
            ToastUtils.showToast(activity.context, 10, 1, jsonObject.getString("msg"))
            // Set before onBackPressed so the result is already in place when the screen closes.
            activity.setResult(1)
            activity.onBackPressed()
        } else if (!success) {
            activity.handleLoginError(jsonObject.getString("msg"))
        }
    }

    override fun onError(throwable: Throwable?, b: Boolean) {
        ToastUtils.show(activity.context, 2, activity.context.getString(R.string.netWrong))
    }

    override fun onCancelled(cancelledException: Callback.CancelledException?) {}

    /**
     * The loading dialog is closed here rather than in each branch, so every outcome closes it.
     */
    override fun onFinished() {
        activity.dismissLoadingDialog()
    }
}
