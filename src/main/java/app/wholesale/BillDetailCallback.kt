/*
 * Handles the response to a wholesale bill detail request for ActivityWholeBillManager and starts
 * the next request in a chain. A successful response copies the bill header fields into the
 * activity's inStoreEntity, rebuilds its goods list and shows the detail. It then posts a print
 * template list request, and that response goes to BillTemplateCallback. inStoreEntity must
 * already be set before the response arrives. An unsuccessful response only shows the server
 * message.
 */
package app.wholesale

import app.util.AppPrefs
import app.util.AppState
import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWholeBillManager
import cn.nornefen.yunsung.entity.GoodsEntity
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

class BillDetailCallback(private val activity: ActivityWholeBillManager) : Callback.CommonCallback<JSONObject?> {

    override fun onSuccess(result: JSONObject?) {
        // result is asserted non-null, so a null body throws. getBoolean, getJSONObject and the
        // getString/getInt calls below throw JSONException when a key is missing or has the wrong
        // type, so every info key read here must be present.
        if(result!!.getBoolean("success")) {
            // Cleared before any parsing, so it stays false even if a later getter throws.
            activity.needRefresh = false
            var data = result.getJSONObject("data")
            var details = data.getJSONArray("detail")
            var info = data.getJSONObject("info")
            activity.inStoreEntity!!.credithis = info.getString("credithis")
            activity.inStoreEntity!!.contactat = info.getString("contactat")
            activity.inStoreEntity!!.shopname = info.getString("shopname")
            activity.inStoreEntity!!.consignorName = info.getString("consignorName")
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
            activity.inStoreEntity!!.credit = info.getString("credit")
            activity.inStoreEntity!!.money = info.getString("money")
            activity.inStoreEntity!!.pay = info.getString("pay")
            activity.inStoreEntity!!.addr = info.getString("addr")
            activity.inStoreEntity!!.retailP = info.getString("retailP")

            // A new list replaces the old one rather than clearing it. Each detail object fills
            // one GoodsEntity through setJsRecord, in the server's order.
            activity.goodsList = ArrayList<GoodsEntity>()
            var length = details.length()
            for(i in 0 until length) {
                var entityInStore = GoodsEntity()
                var detail = details.getJSONObject(i)
                entityInStore.setJsRecord(detail)
                activity.goodsList!!.add(entityInStore)
            }
            // The detail is shown before the template request is sent, so the screen updates even
            // if loading the template later fails.
            activity.showDetail()
            val params = RequestParams(AppState.retailPrintTemplateListUrl)
            params.addBodyParameter("Company", String.format("%d", AppState.currentUser!!.company))
            // The template id sent is the default mode stored in AppPrefs for this context.
            // Company comes from the current user, which must be non-null.
            params.addBodyParameter("id", String.format("%d", AppPrefs.getDefaultMode(activity.getContext())))
            x.http().post(params, BillTemplateCallback(activity))
        } else {
            activity.showMessage(result.getString("msg"))
        }
    }

    override fun onCancelled(cex: Callback.CancelledException?) {

    }

    /**
     * A failed request ends with the generic network toast, and no template request is made.
     */
    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        ToastUtils.showToast(
            activity.getContext(),
            2,
            activity.getContext().getString(R.string.netWrong)
        )
    }

    override fun onFinished() {
    }
}
