/*
 * Bridges an xUtils JSON request back to ActivityAddGoodsModeManager and holds only that manager.
 * Cancellation and completion are ignored.
 */
package cn.nornefen.yunsung.activity.base

import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import org.json.JSONObject
import org.xutils.common.Callback

/**
 * ActivityAddGoodsModeManager 请求的 xUtils 回调：成功后 loadModes(false) 刷新列表，
 * 失败时显示返回的 msg，网络异常时统一 toast 提示。
 */
class JsonRequestCallback(private val manager: ActivityAddGoodsModeManager):
        Callback.CommonCallback<JSONObject> {

    override fun onCancelled(arg0: Callback.CancelledException?) {
    }

    override fun onError(arg0: Throwable?, arg1: Boolean) {
        ToastUtils.showToast(manager.context, 2, manager.context.getString(R.string.netWrong))
    }

    override fun onFinished() {
    }

    override fun onSuccess(json: JSONObject?) {
        // json!! throws NullPointerException on a null body, and getBoolean throws JSONException
        // if "success" is absent. Neither is caught here.
        val success = json!!.getBoolean("success")
        if (success) manager.loadModes(false)
        else if (!success) {
            manager.handleLoginError(json.getString("msg"))
        }
    }
}
