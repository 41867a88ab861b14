/*
 * Handles the reply to an order lookup. On code 200 it parses the body as TempGoods, adds each
 * item to the fragment's list with its num and the value 35, and then posts a ystockout delete for
 * orderId, with UpLoadImageTask taking that reply. Any other code shows a server error, and a
 * transport failure shows a toast.
 */
package app.listeners

import cn.nornefen.yunsung.activity.yuncang.FragmentYcWhole
import cn.nornefen.yunsung.entity.TempGoods
import app.util.AppState
import app.util.ToastUtils
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

class OrderInfoCallback(
    private val fragment: FragmentYcWhole,
    private val orderId: Int
) : Callback.CommonCallback<JSONObject> {

    override fun onSuccess(result: JSONObject?) {
        if (result!!.getInt("code") == 200) {
            val tempGoods = AppState.gson.fromJson(result.toString(), TempGoods::class.java)
            for (entity in tempGoods.data!!) {
                fragment.addGoodsToList(entity, entity.num!!.toInt(), 35)
            }
            // The delete is sent only after every returned item has been added. The order id is
            // the one given to the constructor.
            val params = RequestParams(AppState.ystockoutDeleteUrl)
            params.addBodyParameter("Company", AppState.currentUser!!.company.toString())
            params.addBodyParameter("ID", orderId.toString())
            x.http().post(params, UpLoadImageTask(fragment))
        } else {
            fragment.showServerError("获取单号信息失败")
        }
    }

    override fun onCancelled(e: Callback.CancelledException) {}

    override fun onError(e: Throwable, isOnCallback: Boolean) {
        ToastUtils.showToast(fragment.context, 2, "获取订单失败")
    }

    override fun onFinished() {}
}
