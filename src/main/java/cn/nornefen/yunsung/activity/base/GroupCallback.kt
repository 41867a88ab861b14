/*
 * Handles the server's JSON reply to a group request. When the "success" flag is true it toasts
 * the message and reloads the groups; otherwise it passes the message to the manager's login-error
 * handler. Network errors show a generic toast.
 */
package cn.nornefen.yunsung.activity.base

import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import org.json.JSONObject
import org.xutils.common.Callback

class GroupCallback(
    private val groupManager: ActivityGroupManager
) : Callback.CommonCallback<JSONObject> {

    override fun onSuccess(data: JSONObject?) {
        val success = data!!.getBoolean("success")
        if (success) {
            ToastUtils.showResultToast(groupManager.context, 10, 1, data.getString("msg"))
            groupManager.loadGroups(false, false)
        } else if (!success)
            groupManager.handleLoginError(data.getString("msg"))
    }

    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        ToastUtils.showToast(groupManager.context, 2, groupManager.context.getString(R.string.netWrong))
    }

    override fun onCancelled(cex: Callback.CancelledException?) {
    }

    /**
     * xUtils calls onFinished after success, error or cancel, so the loading dialog closes on
     * every path.
     */
    override fun onFinished() {
        groupManager.dismissLoadingDialog()
    }
}
