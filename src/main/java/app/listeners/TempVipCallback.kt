/*
 * Handles the JSON reply to the member list request from the checkout money screen. If success is
 * true, the whole reply is parsed with Gson into TempVip, its data is stored as vipList and the
 * member popup is shown. If success is false, msg goes to handleLoginError. Network errors show a
 * toast, and the loading dialog closes in onFinished.
 */
package app.listeners

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.yuncang.ActivityYcWholeMoney
import cn.nornefen.yunsung.entity.TempVip
import org.json.JSONObject
import org.xutils.common.Callback
import app.util.AppConfig
import app.util.ToastUtils

class TempVipCallback(private val activity: ActivityYcWholeMoney) : Callback.CommonCallback<JSONObject> {
    override fun onFinished() {
        activity.dismissLoadingDialog()
    }

    override fun onSuccess(result: JSONObject) {
        // org.json's getBoolean throws JSONException if "success" is missing or not a boolean.
        // Otherwise exactly one of the two branches below runs.
        val paramJson = result.getBoolean("success")
        when {
            paramJson -> {
                // The JSONObject is turned back into text so Gson can map it onto TempVip, so the
                // reply's shape must match that class.
                activity.vipList = AppConfig.gson.fromJson(result.toString(), TempVip::class.java).data
                activity.showVipPopup()
            }
            !paramJson -> activity.handleLoginError(result.getString("msg"))
        }
    }

    override fun onCancelled(cex: Callback.CancelledException?) {
    }

    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        ToastUtils.showToast(activity.context, 2, activity.context.getString(R.string.netWrong))
    }

}
