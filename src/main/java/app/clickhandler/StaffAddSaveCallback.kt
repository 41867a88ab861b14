package app.clickhandler

import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.staff.ActivityStaffAdd
import org.json.JSONObject
import org.xutils.common.Callback

class StaffAddSaveCallback(
    private val activity: ActivityStaffAdd
) : Callback.CommonCallback<JSONObject> {

    /**
     * Result code 1 on success tells the caller the staff member was saved; any other reply goes
     * to handleLoginError.
     */
    override fun onSuccess(result: JSONObject) {
        val success = result.getBoolean("success")
        if (success) {
            ToastUtils.showResultToast(activity.context, 10, 1, result.getString("msg"))
            activity.setResult(1)
            activity.onBackPressed()
        } else if (!success) {
            activity.handleLoginError(result.getString("msg"))
        }
    }

    override fun onCancelled(ex: Callback.CancelledException?) {}

    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        ToastUtils.showToast(activity.context, 2, activity.context.getString(R.string.netWrong))
    }

    /**
     * xUtils calls onFinished after success, error or cancel, so a loading dialog, if shown, always closes.
     */
    override fun onFinished() {
        // The save (app.sale.listeners.DispatchClickListener 6) shows no loading dialog first, so
        // dismissLoadingDialog()'s loadingDialog!! would throw: close it only if there is one.
        activity.loadingDialog?.dismiss()
    }
}
