/*
 * Handles the add-customer response. On success it toasts the server message and then either opens
 * the new customer's info or leaves the screen, depending on activity.isBack. A false success flag
 * goes to the activity's login-error handling.
 */
package app.guest.ui

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestComAdd
import app.util.AppState
import app.util.ToastUtils
import org.json.JSONObject
import org.xutils.common.Callback

/**
 * Callback for the add-customer request. Shows the result toast, then either
 * loads the new customer or goes back; reports errors to the activity.
 */
class GuestComAddSaveCallback(private val activity: ActivityGuestComAdd) : Callback.CommonCallback<JSONObject> {
    override fun onCancelled(e: Callback.CancelledException?) {}
    override fun onError(t: Throwable?, b: Boolean) {
        ToastUtils.showToast(activity.context, 2, activity.context.getString(R.string.netWrong))
    }
    /**
     * Runs after onSuccess or onError alike, so either outcome closes the loading dialog.
     */
    override fun onFinished() {
        activity.dismissLoadingDialog()
    }
    override fun onSuccess(j: JSONObject) {
        val gson = AppState.gson
        val success = j.getBoolean("success")
        if (success) {
            if (activity.isBack) {
                // A response lacking data or data.id throws here, so the user is told the lookup
                // failed and the screen closes instead.
                try {
                    ToastUtils.showResultToast(activity.context, 5, 1, j.getString("msg"))
                    ActivityGuestComAdd.loadCustomerInfo(
                        activity,
                        j.getJSONObject("data").getInt("id")
                    )
                } catch (e: Exception) {
                    ToastUtils.showToast(activity.context, 2, "查询客户失败")
                    activity.onBackPressed()
                }
            } else {
                ToastUtils.showResultToast(activity.context, 10, 1, j.getString("msg"))
                activity.onBackPressed()
            }
        } else if (!success) {
            activity.handleLoginError(j.getString("msg"))
        }
    }
}
