/*
 * Handles the server reply to a charge-rule delete. A true success flag shows a success toast and
 * reloads the first page. Otherwise the reply's msg goes to the activity's login-error handler. A
 * request error shows the network-failure toast.
 */
package app.vip.listener

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.vip.AtyChargeRuler
import org.json.JSONObject
import org.xutils.common.Callback
import app.util.ToastUtils

/**
 * 删除充值规则回调
 */
class RulerDeleteCallback(val activity: AtyChargeRuler) : Callback.CommonCallback<JSONObject> {

    override fun onSuccess(result: JSONObject?) {
        if (result!!.getBoolean("success")) {
            ToastUtils.showToast(activity.context, 1, "删除成功")
            activity.reloadFirstPage()
        } else {
            activity.handleLoginError(result.getString("msg"))
        }
    }

    override fun onCancelled(cex: Callback.CancelledException?) {}

    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        ToastUtils.showToast(activity.context, 2, activity.context.getString(R.string.netWrong))
    }

    override fun onFinished() {

    }

}
