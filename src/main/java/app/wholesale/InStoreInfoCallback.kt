/*
 * Handles the response that loads a saved in-store bill into the wholesale fragment, then chains a
 * print template request. On success the bill header becomes host.inStore and the detail rows
 * become host.goods. Only after that is the template list posted, with TempModeCallback as its
 * handler. A false success flag shows the server message instead, and network errors only show a
 * toast.
 */
package app.wholesale

import app.util.AppPrefs
import app.util.AppState
import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.InStoreEntity
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams

class InStoreInfoCallback(private val host: WholesaleFragment) :
    Callback.CommonCallback<JSONObject> {

    override fun onSuccess(result: JSONObject) {
        // getBoolean throws JSONException when the key is absent, and so do the later getString
        // and getInt calls for any missing field.
        if (result.getBoolean("success")) {
            host.active = false
            val info = result.getJSONObject("data")
            val detail = info.getJSONArray("detail")
            val saleInfo = info.getJSONObject("info")
            // Gson builds the entity from the info text first. The assignments below then set each
            // listed field again straight from the JSON object, except the bill number and
            // quantity, which come from the host.
            host.inStore = AppState.gson.fromJson(info.getString("info"), InStoreEntity::class.java)
            host.inStore!!.wholeno = host.receiptNote
            host.inStore!!.credithis = saleInfo.getString("credithis")
            host.inStore!!.contactat = saleInfo.getString("contactat")
            host.inStore!!.shopname = saleInfo.getString("shopname")
            host.inStore!!.consignorName = saleInfo.getString("consignorName")
            host.inStore!!.consignor = saleInfo.getString("consignor")
            host.inStore!!.guideName = saleInfo.getString("guideName")
            host.inStore!!.guide = saleInfo.getString("guide")
            host.inStore!!.company = saleInfo.getInt("company")
            host.inStore!!.customer = saleInfo.getInt("customer")
            host.inStore!!.referprice = saleInfo.getInt("referprice")
            host.inStore!!.bstatus = saleInfo.getInt("bstatus")
            host.inStore!!.shopContact = saleInfo.getString("shopContact")
            host.inStore!!.cash = saleInfo.getString("cash")
            host.inStore!!.bcard = saleInfo.getString("bcard")
            host.inStore!!.wechat = saleInfo.getString("wechat")
            host.inStore!!.alipay = saleInfo.getString("alipay")
            host.inStore!!.bargain = saleInfo.getString("bargain")
            host.inStore!!.money = saleInfo.getString("money")
            host.inStore!!.pay = saleInfo.getString("pay")
            host.inStore!!.addr = saleInfo.getString("addr")
            host.inStore!!.num = host.state.num
            host.inStore!!.retailP = saleInfo.getString("retailP")
            // The goods list is replaced, not appended to, so rows from an earlier load do not
            // remain; an empty detail array leaves the list empty.
            host.goods = ArrayList()
            for (i in 0 until detail.length()) {
                val `object` = detail.getJSONObject(i)
                val entity = GoodsEntity()
                entity.setJsRecord(`object`)
                host.goods!!.add(entity)
            }

            host.showProgress()
            val param = RequestParams(AppState.retailPrintTemplateListUrl)
            // The request carries the current user's company under "Company" and the stored
            // default mode under "id"; the object returned by the second helper sends the POST.
            AdapterUtils.addFormattedBodyParam(
                arrayOf<Any?>(AppState.currentUser!!.company), 1, "%d", "format(format, *args)", param, "Company"
            )
            AdapterUtils.addFormattedParamAndGetHttp(
                arrayOf<Any?>(AppPrefs.getDefaultMode(host.context!!)), 1, "%d", "format(format, *args)", param, "id"
            ).post(param, TempModeCallback(host))
        } else {
            host.showServerError("${result.getString("msg")}")
        }
    }

    override fun onError(ex: Throwable, isOnCallback: Boolean) {
        ToastUtils.showToast(host.context, 2, host.context!!.getString(R.string.netWrong))
    }

    override fun onCancelled(cex: Callback.CancelledException) {}

    override fun onFinished() {}
}
