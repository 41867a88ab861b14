/*
 * Handles the reply carrying colour/size stock for the goods on the details screen. The data
 * string is parsed with Gson into TempStock. Its stock list is stored on the goods and summed for
 * the adapter's summary, and its other part and the goods go to the detail adapter before a
 * redraw. Failures go to login-error handling, network errors reveal the error view, and the
 * loading dialog is dismissed when the request ends.
 */
package app.request

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.goods.ActivityGoodsDetails
import cn.nornefen.yunsung.entity.ColorSize
import cn.nornefen.yunsung.entity.OtherStock
import cn.nornefen.yunsung.entity.TempStock
import org.json.JSONObject
import org.xutils.common.Callback
import app.util.AppState
import unnamed.CommonUtils

class StockCallback(
    private val activity: ActivityGoodsDetails
) : Callback.CommonCallback<JSONObject> {

    override fun onSuccess(json: JSONObject) {
        val b = json.getBoolean("success")
        if (b) {
            val stock: TempStock = AppState.gson.fromJson(
                json.getString("data"),
                TempStock::class.java
            ) as TempStock
            val item: ArrayList<ColorSize>? = stock.stock
            val otherStock: OtherStock? = stock.other
            // Assigned even when null, which replaces any earlier list.
            activity.goods!!.item = item

            if (item != null) {
                var sum = 0
                for (cs in item) {
                    // A null stock counts as "0", so stocks "3", null and "5" give a summary of
                    // "8". Each non-null value must be integer text.
                    sum += (cs.stock ?: "0").toInt()
                }
                activity.detailAdapter!!.summary = sum.toString()
            }

            activity.detailAdapter!!.otherStock = otherStock
            activity.detailAdapter!!.goods = activity.goods
            activity.detailAdapter!!.notifyDataSetChanged()

            // The more button is only ever made visible here, never hidden, and only when
            // containsSplit accepts the current user with "561".
            if (CommonUtils.containsSplit(AppState.currentUser, "561")) {
                activity.findViewById<TextView>(R.id.head_more).visibility = View.VISIBLE
            }
        } else {
            activity.handleLoginError(json.getString("msg"))
        }
    }

    override fun onCancelled(cex: Callback.CancelledException?) {
    }

    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        activity.findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.VISIBLE
    }

    override fun onFinished() {
        // Runs after success or error, so the loading dialog closes either way.
        activity.dismissLoadingDialog()
    }
}
