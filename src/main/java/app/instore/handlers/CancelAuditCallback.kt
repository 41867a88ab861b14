/*
 * Handles a JSON reply for the in-store add screen: on success it shows a result toast and reloads
 * the activity's current inStore record, otherwise it passes the server message to
 * handleLoginError, and a network error shows a generic toast.
 */
package app.instore.handlers

import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.instore.ActivityInStoreAdd
import org.json.JSONObject
import org.xutils.common.Callback

class CancelAuditCallback(private val inStoreAddActivity: ActivityInStoreAdd) : Callback.CommonCallback<JSONObject> {

    override fun onCancelled(cex: Callback.CancelledException) {}
    /**
     * This runs after success or error, so the loading dialog closes either way.
     */
    override fun onFinished() {
        inStoreAddActivity.dismissLoadingDialog()
    }

    override fun onSuccess(json: JSONObject) {
        if (json.getBoolean("success")) {
            ToastUtils.showResultToast(inStoreAddActivity.context, 10, 1, "取消审核成功")
            inStoreAddActivity.loadInStore(inStoreAddActivity.inStore!!)
        } else {
            inStoreAddActivity.handleLoginError(json.getString("msg"))
        }
    }

    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        ToastUtils.showToast(inStoreAddActivity.context, 2, inStoreAddActivity.context.getString(R.string.netWrong))
    }
}
