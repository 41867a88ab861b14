/*
 * Handles the reply of a merge request from AtyInventoryMerge. On success it shows the server's
 * message, sets result code 1 and leaves the screen. On a false "success" it passes "msg" to
 * handleLoginError. A network error shows the generic toast, and onFinished dismisses the
 * activity's loading dialog.
 */
package app.inventory.listeners

import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.inventory.AtyInventoryMerge
import org.json.JSONObject
import org.xutils.common.Callback

class MergeResultCallback(private val activity: AtyInventoryMerge) : Callback.CommonCallback<JSONObject> {
    override fun onCancelled(cex: Callback.CancelledException) = Unit
    override fun onFinished() {
        activity.dismissLoadingDialog()
    }

    override fun onError(th: Throwable, isOnCallback: Boolean) {
        activity.let {
            ToastUtils.showToast(it.context, 2, it.context.getString(R.string.netWrong))
        }
    }

    override fun onSuccess(jSONObject: JSONObject) {
        val z = jSONObject.getBoolean("success")
        activity.let {
            if (z) {
                ToastUtils.showResultToast(it.context, 10, 1, jSONObject.getString("msg"))
                // The result is set before onBackPressed so that the calling screen receives code
                // 1 when this one closes.
                it.setResult(1)
                it.onBackPressed()
            }
            if (!z) {
                it.handleLoginError(jSONObject.getString("msg"))
            }
        }
    }
}
