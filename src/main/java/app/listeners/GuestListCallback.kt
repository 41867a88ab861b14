/*
 * Handles the xUtils response for the recommender list. Code 200 or 404 fills
 * ActivityGuestAdd.recommenderList and opens popup 35. Any other code goes to the login-error
 * handler and returns early, so the popup stays closed.
 */
package app.listeners

import app.util.AppState
import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.yuncang.ActivityGuestAdd
import cn.nornefen.yunsung.entity.TempVip
import org.json.JSONObject
import org.xutils.common.Callback
import java.util.ArrayList

class GuestListCallback(private val activity: ActivityGuestAdd) : Callback.CommonCallback<JSONObject> {
    override fun onSuccess(result: JSONObject) {
        when (result.getInt("code")) {
            // Unlike the operator-list callback, this reads the "data" field as a string, parses
            // it as TempVip and keeps its items list.
            200 -> activity.recommenderList = AppState.gson.fromJson(result.getString("data"), TempVip::class.java).items
            // 404 means no entries: show an empty list
            404 -> activity.recommenderList = ArrayList()
            else -> {
                activity.handleLoginError(result.getString("msg"))
                return
            }
        }
        activity.showSelectPopup(35)
    }

    override fun onError(throwable: Throwable, isOnCallback: Boolean) {
        // A network error only shows the netWrong toast, and onFinished closes the loading dialog.
        ToastUtils.showToast(activity.context, 2, activity.context.getString(R.string.netWrong))
    }

    override fun onCancelled(cex: Callback.CancelledException) {}
    override fun onFinished() {
        activity.dismissLoadingDialog()
    }
}
