/*
 * Handles the bill-detail response for the money screen. On success it clears flagL and builds
 * inStoreEntity from the info object. It then fills goodsList from the detail array and triggers
 * loadCompanyData. On a failed result or a network error it broadcasts "wholeBrocast" with type 2
 * and closes the screen. Cancellation does nothing.
 */
package app.wholesale

import android.content.Intent
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWholeMoney
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.InStoreEntity
import org.json.JSONObject
import org.xutils.common.Callback
import app.util.AppState
import app.util.ToastUtils

class WholeMoneyRequestCallback(val activity: ActivityWholeMoney) : Callback.CommonCallback<JSONObject> {

    override fun onSuccess(result: JSONObject?) {
        // A null result or a missing "success" key throws here.
        if (result!!.getBoolean("success")) {
            activity.flagL = false
            val data = result.getJSONObject("data")
            val detail = data.getJSONArray("detail")
            val info = data.getJSONObject("info")
            // Gson fills the entity from the whole info JSON. The lines below then set named
            // fields again directly from info. Each getString or getInt there throws JSONException
            // if its key is absent, except consignorName, which falls back to "".
            activity.inStoreEntity = AppState.gson.fromJson(data.getString("info"), InStoreEntity::class.java) as InStoreEntity?
            activity.inStoreEntity!!.wholeno = activity.billNo
            activity.inStoreEntity!!.credithis = info.getString("credithis")
            activity.inStoreEntity!!.contactat = info.getString("contactat")
            activity.inStoreEntity!!.shopname = info.getString("shopname")
            activity.inStoreEntity!!.consignorName = try {
                info.getString("consignorName")
            } catch (e: Exception) {
                ""
            }
            activity.inStoreEntity!!.consignor = info.getString("consignor")
            activity.inStoreEntity!!.guideName = info.getString("guideName")
            activity.inStoreEntity!!.guide = info.getString("guide")
            activity.inStoreEntity!!.company = info.getInt("company")
            activity.inStoreEntity!!.customer = info.getInt("customer")
            activity.inStoreEntity!!.referprice = info.getInt("referprice")
            activity.inStoreEntity!!.bstatus = info.getInt("bstatus")
            activity.inStoreEntity!!.shopContact = info.getString("shopContact")
            activity.inStoreEntity!!.cash = info.getString("cash")
            activity.inStoreEntity!!.bcard = info.getString("bcard")
            activity.inStoreEntity!!.wechat = info.getString("wechat")
            activity.inStoreEntity!!.alipay = info.getString("alipay")
            activity.inStoreEntity!!.bargain = info.getString("bargain")
            activity.inStoreEntity!!.money = info.getString("money")
            activity.inStoreEntity!!.pay = info.getString("pay")
            activity.inStoreEntity!!.addr = info.getString("addr")
            activity.inStoreEntity!!.credit = info.getString("credit")
            activity.inStoreEntity!!.num = activity.currentState!!.num
            activity.inStoreEntity!!.retailP = info.getString("retailP")
            // A new list replaces any earlier goodsList. It gets one GoodsEntity per detail
            // element, in array order, each filled by setJsRecord.
            activity.goodsList = ArrayList()
            (0 until detail.length()).mapTo(activity.goodsList!!) {
                val ins = GoodsEntity()
                ins.setJsRecord(detail.getJSONObject(it))

                ins
            }
            // Runs only after the entity and goods list are fully set.
            ActivityWholeMoney.loadCompanyData(activity)
        } else {
            activity.handleLoginError(result.getString("msg"))
            // Same broadcast as in onError, which builds it through AdapterUtils.
            val intent = Intent("wholeBrocast")
            intent.putExtra("type", 2)
            activity.sendBroadcast(intent)
            activity.onBackPressed()
        }
    }

    override fun onCancelled(cex: Callback.CancelledException?) {}

    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        val intent = AdapterUtils.createIntentExtra("wholeBrocast", "type", 2)
        activity.sendBroadcast(intent)
        activity.onBackPressed()
        // The toast is shown after onBackPressed, using the activity's context.
        ToastUtils.showToast(activity.context, 2, activity.context.getString(R.string.netWrong))
    }

    override fun onFinished() {}
}
