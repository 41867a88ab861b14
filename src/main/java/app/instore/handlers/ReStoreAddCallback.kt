/*
 * Handles the JSON reply to a restock request for ActivityReStoreAdd. When success is true it
 * toasts msg, sets result code 1 and goes back; otherwise msg goes to handleLoginError.
 */
package app.instore.handlers

import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.instore.ActivityReStoreAdd
import org.json.JSONObject
import org.xutils.common.Callback

class ReStoreAddCallback(val activity: ActivityReStoreAdd) :
    Callback.CommonCallback<JSONObject> {

    override fun onFinished() {
        activity.dismissLoadingDialog()
    }

    override fun onCancelled(cex: Callback.CancelledException?) {}

    override fun onSuccess(result: JSONObject) {
        // getBoolean and getString throw JSONException if the key is absent.
        val success = result.getBoolean("success")
        if (success) {
            val msg = result.getString("msg")
            ToastUtils.showResultToast(activity.context, 10, 1, msg)
            // Set before onBackPressed so the result is in place when the activity closes.
            activity.setResult(1)
            activity.onBackPressed()
        } else {
            activity.handleLoginError(result.getString("msg"))
        }
    }

    override fun onError(ex: Throwable, isOnCallback: Boolean) {
        ToastUtils.showToast(
            activity.context,
            2,
            activity.context.getString(R.string.netWrong)
        )
    }
}
