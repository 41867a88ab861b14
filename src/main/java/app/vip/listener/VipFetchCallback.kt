/*
 * Handles the reply to the member-list request made by VipChargeClickListener2. A successful reply
 * is parsed whole into TempVip, its member list is stored on the activity, and the popup is shown.
 */
package app.vip.listener

import app.util.AppState
import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.vip.AtyVipCharge
import cn.nornefen.yunsung.entity.TempVip
import org.json.JSONObject
import org.xutils.common.Callback

class VipFetchCallback(private val activity: AtyVipCharge) : Callback.CommonCallback<JSONObject> {

    override fun onSuccess(result: JSONObject) {
        val success = result.getBoolean("success")
        if (success) {
            val vipBean = AppState.gson.fromJson(result.toString(), TempVip::class.java) as TempVip
            // A missing list becomes an empty one, so vipList is non-null afterwards and the click
            // handler will not fetch again.
            activity.vipList = vipBean.data ?: arrayListOf()
            activity.showVipPopup()
        } else {
            activity.handleLoginError(result.getString("msg"))
        }
    }

    override fun onFinished() {
        activity.dismissLoadingDialog()
    }

    override fun onCancelled(cex: Callback.CancelledException?) {
    }

    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        ToastUtils.showToast(activity.context, 2, activity.context.getString(R.string.netWrong))
    }
}
