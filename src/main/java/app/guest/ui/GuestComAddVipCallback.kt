/*
 * Handles the VIP list response on the activity. A successful body is mapped through Gson's
 * TempVip type, a failed one is passed to handleLoginError, and onFinished closes the loading
 * dialog whichever way the request ends.
 */
package app.guest.ui

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestComAdd
import cn.nornefen.yunsung.entity.TempVip
import app.util.AppState
import app.util.ToastUtils
import org.json.JSONObject
import org.xutils.common.Callback

/**
 * Parses VIP list from response, updates activity.vipList,
 * then calls [ActivityGuestComAdd.showVipPopup].
 */
class GuestComAddVipCallback(private val activity: ActivityGuestComAdd) : Callback.CommonCallback<JSONObject> {
    override fun onCancelled(e: Callback.CancelledException?) {}
    override fun onError(t: Throwable?, b: Boolean) {
        ToastUtils.showToast(activity.context, 2, activity.context.getString(R.string.netWrong))
    }
    override fun onFinished() {
        activity.dismissLoadingDialog()
    }
    override fun onSuccess(j: JSONObject) {
        val gson = AppState.gson
        val success = j.getBoolean("success")
        if (success) {
            val data = gson.fromJson(j.toString(), TempVip::class.java).data
            // A missing data array becomes an empty list, so showVipPopup always receives a
            // non-null list.
            activity.vipList = data ?: ArrayList()
            activity.showVipPopup()
        } else if (!success) {
            activity.handleLoginError(j.getString("msg"))
        }
    }
}
