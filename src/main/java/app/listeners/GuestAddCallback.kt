/*
 * Handles the xUtils response for the operator list. A true "success" flag stores the parsed list
 * on ActivityGuestAdd and opens popup 34. A false flag passes "msg" to the login-error handler, a
 * network error shows the netWrong toast, and onFinished closes the loading dialog.
 */
package app.listeners

import app.util.AppState
import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.yuncang.ActivityGuestAdd
import cn.nornefen.yunsung.entity.TempVip
import org.json.JSONObject
import org.xutils.common.Callback

class GuestAddCallback(private val activity: ActivityGuestAdd) : Callback.CommonCallback<JSONObject> {
    override fun onSuccess(result: JSONObject) {
        if (result.getBoolean("success")) {
            // Parses the whole response object as TempVip, not a nested field, and keeps its data
            // list.
            val list = AppState.gson.fromJson(result.toString(), TempVip::class.java).data
            activity.operatorList = list
            activity.showSelectPopup(34)
        } else if (!result.getBoolean("success")) {
            activity.handleLoginError(result.getString("msg"))
        }
    }

    override fun onError(throwable: Throwable, isOnCallback: Boolean) {
        ToastUtils.showToast(activity.context, 2, activity.context.getString(R.string.netWrong))
    }

    override fun onCancelled(cex: Callback.CancelledException) {}
    override fun onFinished() {
        activity.dismissLoadingDialog()
    }
}
