/*
 * Handles a JSON reply for the in-store add screen. On success it shows the server's message, sets
 * the current record's status to "Save" and reloads that record. On failure it passes the message
 * to handleLoginError, and a network error shows a generic toast.
 */
package app.instore.handlers

import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.instore.ActivityInStoreAdd
import org.json.JSONObject
import org.xutils.common.Callback

class InStoreSaveCallback2(private val inStoreAddActivity: ActivityInStoreAdd) : Callback.CommonCallback<JSONObject> {

    override fun onCancelled(cex: Callback.CancelledException) {}
    override fun onFinished() {
        inStoreAddActivity.dismissLoadingDialog()
    }

    override fun onSuccess(json: JSONObject) {
        if (json.getBoolean("success")) {
            ToastUtils.showResultToast(inStoreAddActivity.context, 10, 1, json.getString("msg"))
            // The status is changed before the reload, so loadInStore receives the record already
            // marked "Save".
            inStoreAddActivity.inStore!!.status = "Save"
            inStoreAddActivity.loadInStore(inStoreAddActivity.inStore!!)
        } else {
            inStoreAddActivity.handleLoginError(json.getString("msg"))
        }
    }

    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        ToastUtils.showToast(inStoreAddActivity.context, 2, inStoreAddActivity.context.getString(R.string.netWrong))
    }
}
