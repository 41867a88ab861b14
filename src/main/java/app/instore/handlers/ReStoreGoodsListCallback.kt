/*
 * Handles a goods lookup reply for the return screen by taking the first goods in data and
 * inserting it at the top of the adapter's list. A failed reply goes to the activity's login error
 * handling, and a network error shows a toast.
 */
package app.instore.handlers

import app.util.AppState
import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.instore.ActivityReStoreAdd
import cn.nornefen.yunsung.entity.GoodsEntity
import org.json.JSONObject
import org.xutils.common.Callback
import unnamed.CommonUtils

class ReStoreGoodsListCallback(
    val activity: ActivityReStoreAdd
) : Callback.CommonCallback<JSONObject> {

    override fun onSuccess(result: JSONObject) {
        if (result.getBoolean("success")) {
            // Only the first element of data is used. An empty array adds nothing.
            val data = result.getJSONArray("data")
            if (data.length() == 0) return
            val goods = AppState.gson.fromJson(
                data[0].toString(), GoodsEntity::class.java
            ) as GoodsEntity
            goods.rp =
                if (AppState.currentUser!!.sectionprice == "PriceA") goods.retailprice else goods.retailpriceb
            goods.curcost = goods.cost
            // The rp that stays is pb when comType is 2 or the user lacks the PriceA section
            // price, otherwise pa.
            goods.rp = if (AppState.currentUser!!.comType == 2 || !CommonUtils.hasSectionPrice(
                    AppState.currentUser, "PriceA"
                )
            ) goods.pb else goods.pa
            // Index 0 puts the newest goods first.
            activity.adapter!!.goodsList.add(0, goods)
            activity.adapter!!.notifyDataSetChanged()
        } else {
            activity.handleLoginError(result.getString("msg"))
        }
    }

    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        AppState.gson
        ToastUtils.showToast(activity.context, 2, activity.context.getString(R.string.netWrong))
    }

    override fun onCancelled(cex: Callback.CancelledException?) {}

    /**
     * Called after success or error, closing the loading dialog either way.
     */
    override fun onFinished() {
        activity.dismissLoadingDialog()
    }
}
