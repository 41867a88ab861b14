/*
 * Fills the detail adapter's supplier list from the reply and redraws it. A false success flag
 * sends the server message to login-error handling, and network errors and cancellation do
 * nothing.
 */
package app.request

import cn.nornefen.yunsung.activity.goods.ActivityGoodsDetails
import cn.nornefen.yunsung.entity.SupplierEntity
import org.json.JSONObject
import org.xutils.common.Callback

class SupplierListCallback(
    private val activity: ActivityGoodsDetails
) : Callback.CommonCallback<JSONObject> {

    override fun onSuccess(json: JSONObject) {
        val b = json.getBoolean("success")
        if (b) {
            val j = ArrayList<SupplierEntity>()
            val j1 = json.getJSONArray("data")
            if (j1.length() > 0) {
                for (i in 0 until j1.length()) {
                    val obj = j1.getJSONObject(i)
                    val s = SupplierEntity()
                    // The supplier id is read from the customer field. num is kept as text, and
                    // bills is formatted from an integer, so 12 becomes "12".
                    s.id = obj.getInt("customer")
                    s.cusname = obj.getString("cusname")
                    s.num = obj.getString("num")
                    s.bills = String.format("%d", obj.getInt("bills"))
                    j.add(s)
                }
            }

            // The list is replaced even when the reply is empty, which clears any suppliers shown
            // before.
            activity.detailAdapter!!.suppliers = j
            activity.detailAdapter!!.notifyDataSetChanged()
        } else {
            activity.handleLoginError(json.getString("msg"))
        }
    }

    override fun onCancelled(cex: Callback.CancelledException?) {
    }

    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
    }

    override fun onFinished() {
    }
}
