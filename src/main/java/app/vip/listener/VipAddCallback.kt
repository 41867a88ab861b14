/*
 * Handles the reply to adding a member from ActivityVipAdd. On success it shows the server's own
 * msg, sets result code 1 and closes the screen; on failure msg goes to handleLoginError. A
 * network error shows a toast, and onFinished closes the loading dialog.
 */
package app.vip.listener

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.vip.ActivityVipAdd
import org.json.JSONObject
import org.xutils.common.Callback
import app.util.ToastUtils

class VipAddCallback(private val activity: ActivityVipAdd) : Callback.CommonCallback<JSONObject> {

    override fun onCancelled(cex: Callback.CancelledException?) {}

    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        ToastUtils.showMessage(activity.context, 2, activity.context.getString(R.string.netWrong))
    }

    override fun onFinished() {
        activity.dismissLoadingDialog()
    }

    override fun onSuccess(result: JSONObject) {
        if (result.getBoolean("success")) {
            ToastUtils.showResultToast(activity.context, 10, 1, result.getString("msg"))
            activity.setResult(1)
            activity.onBackPressed()
        } else activity.handleLoginError(result.getString("msg"))
    }

}
