/*
 * Handles the JSON reply to the save request sent from the guest store add screen. Code 201 shows
 * a success toast, sets result 1 and goes back. Any other code passes msg to handleLoginError.
 * Network errors show a toast.
 */
package app.listeners

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.yuncang.ActivityGuestStoreAdd
import org.json.JSONObject
import org.xutils.common.Callback
import app.util.ToastUtils

class GuestStorePostCallback(private val activity: ActivityGuestStoreAdd) : Callback.CommonCallback<JSONObject> {
    override fun onFinished() {
        // xUtils calls onFinished after success, error or cancel, so the loading dialog closes
        // whichever way the request ends.
        activity.dismissLoadingDialog()
    }

    override fun onSuccess(result: JSONObject) {
        when (result.getInt("code")) {
            201 -> {
                // The toast text depends on editSupplier: null means a new record, and anything
                // else means an edit.
                ToastUtils.showResultToast(activity.contextSafe, 10, 1, if (activity.editSupplier == null) "新增成功" else "编辑成功")
                activity.setResult(1)
                activity.onBackPressed()
            }
            else -> activity.handleLoginError(result.getString("msg"))
        }
    }

    override fun onCancelled(cex: Callback.CancelledException?) {
    }

    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        ToastUtils.showToast(activity.contextSafe, 2, activity.contextSafe.getString(R.string.netWrong))
    }

}
