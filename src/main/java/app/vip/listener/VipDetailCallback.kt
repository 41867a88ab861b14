/*
 * Handles the reply to a member-detail request. On success it parses the member, builds its
 * award-rule list, copies the wallet balance onto the activity's ticket and selected member, and
 * refreshes the member views. A failed reply goes to the activity's login-error handling, and a
 * network error shows a toast. The loading dialog is dismissed in onFinished.
 */
package app.vip.listener

import app.util.AppState
import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.vip.AtyVipCharge
import cn.nornefen.yunsung.entity.RulerEntity
import cn.nornefen.yunsung.entity.VipEntity
import org.json.JSONArray
import org.json.JSONObject
import org.xutils.common.Callback

/**
 * 查询所选会员的详情，更新余额后刷新界面
 */
class VipDetailCallback(private val activity: AtyVipCharge) : Callback.CommonCallback<String> {
    override fun onSuccess(json: String?) {
        // This throws if the body is null or is not a JSON object. The string form of the data
        // field is what Gson parses into VipEntity.
        val result = JSONObject(json!!)
        val success = result.getBoolean("success")
        if (success) {
            val vipBean = AppState.gson.fromJson(result.getString("data"), VipEntity::class.java) as VipEntity
            //先把积分规则添加到entity中去
            val awardString = vipBean.getAwardrule()
            // JSONArray throws if the rule string is not a JSON array. Each rule receives its
            // array index as its first constructor argument.
            val rulerArray = JSONArray(awardString)
            val rulerList = ArrayList<RulerEntity>()
            if (rulerArray.length() > 0) {
                for (i in 0 until rulerArray.length()) {
                    rulerList.add(RulerEntity(i, rulerArray.getJSONObject(i)))
                }
            }
            vipBean.setAwardList(rulerList)
            //积分规则添加完成，填充组件
            val task = activity.ticket
            // chargeTicket must already be set. Only the wallet balance is copied onto it and onto the charged member.
            task!!.setMBalance(vipBean.getWallet())
            activity.selectedVip!!.setWallet(vipBean.getWallet())
            AtyVipCharge.fillVipInfo(activity)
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
