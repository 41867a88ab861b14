/*
 * Turns the member-info reply into a result for the member picker. On success the data string is
 * parsed into a VipEntity, and its awardrule JSON array becomes a list of RulerEntity objects. The
 * member is then returned under the "data" extra with result code 1, and the screen closes. A
 * false success flag goes to the login-error handler, and a request error shows the network toast.
 */
package app.vip.listener

import android.content.Intent
import android.text.TextUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.vip.ActivitySelectVip
import cn.nornefen.yunsung.entity.RulerEntity
import cn.nornefen.yunsung.entity.VipEntity
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONObject
import org.xutils.common.Callback
import app.util.AppState
import app.util.ToastUtils

class VipSelectCallback(val vipActivity: ActivitySelectVip) : Callback.CommonCallback<String> {

    override fun onSuccess(result: String?) {
        val jsonObject = JSONObject(result!!)
        if (jsonObject.getBoolean("success")) {
            val vip = AppState.gson.fromJson(
                jsonObject.getString("data"), VipEntity::class.java) as VipEntity
            val data = ArrayList<RulerEntity>()
            // A null or empty awardrule leaves awardList as an empty list rather than null.
            if (!TextUtils.isEmpty(vip.awardrule)) {
                val jsonArray = JSONArray(vip.awardrule)
                if (jsonArray.length() > 0) {
                    for (i in 0 until jsonArray.length()) {
                        // Each rule carries its array index, so three rules get indexes 0, 1 and
                        // 2.
                        data.add(RulerEntity(i, jsonArray.getJSONObject(i)))
                    }
                }
            }
            vip.awardList = data
            val intent = Intent()
            intent.putExtra("data", vip)
            vipActivity.setResult(1, intent)
            vipActivity.onBackPressed()
        } else {
            vipActivity.handleLoginError(jsonObject.getString("msg"))
        }
    }

    override fun onCancelled(cex: Callback.CancelledException?) {}

    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        ToastUtils.showToast(vipActivity.context, 2, vipActivity.context.getString(R.string.netWrong))
    }

    override fun onFinished() {
        // Closes the loading dialog that onSelected opened, whatever the outcome of the request.
        vipActivity.dismissLoadingDialog()
    }

}
