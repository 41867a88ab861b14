/*
 * Handles the server reply to saving a charge rule from AtyChargeRulerAdd. The activity's
 * chargeEntity decides between add and edit handling. A network error shows a toast, and
 * onFinished closes the loading dialog after each request ends.
 */
package app.vip.listener

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.vip.AtyChargeRulerAdd
import org.json.JSONObject
import org.xutils.common.Callback
import app.util.ToastUtils

class ChargeRulerAddCallback(private val activity: AtyChargeRulerAdd) : Callback.CommonCallback<JSONObject> {

    override fun onCancelled(cex: Callback.CancelledException?) {
    }

    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        ToastUtils.showMessage(activity.context, 2, activity.context.getString(R.string.netWrong))
    }

    override fun onFinished() {
        activity.dismissLoadingDialog()
    }

    override fun onSuccess(result: JSONObject) {
        if (result.getBoolean("success")) {
            // A null chargeEntity means a new rule. The form is cleared for another entry and the
            // screen stays open; an edit instead sets result code 1 and closes the screen.
            if (activity.chargeEntity == null) {
                activity.dismissed = true
                ToastUtils.showResultToast(activity.context, 10, 1, "新增成功")
                activity.clearForm()
            } else {
                ToastUtils.showResultToast(activity.context, 10, 1, "编辑成功")
                activity.setResult(1)
                activity.onBackPressed()
            }

        } else if (!result.getBoolean("success")) {
            // A false success flag passes the reply's msg text to handleLoginError.
            activity.handleLoginError(result.getString("msg"))
        }
    }

}
