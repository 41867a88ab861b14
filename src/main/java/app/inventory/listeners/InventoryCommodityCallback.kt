/*
 * Turns the JSON reply of a commodity lookup into inventory changes on ActivityInventory, choosing
 * the path by the mode given to the constructor. On success with a non-empty "data.commodity"
 * array, only the first entry's id is handed to activity.addGoods. An empty array shows a warning
 * toast and, for mode 374 only, appends a placeholder GoodsEntity for commCode to the shared
 * AppState.goodsList and broadcasts "MyQrCodeInventory". For modes 374 and 376, both a network
 * error and a false "success" flag broadcast "castFinish" before the error is reported.
 */
package app.inventory.listeners

import android.content.Intent
import app.util.AppState
import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.inventory.ActivityInventory
import cn.nornefen.yunsung.entity.GoodsEntity
import org.json.JSONObject
import org.xutils.common.Callback

class InventoryCommodityCallback(
    private val mode: Int,
    private val activity: ActivityInventory,
    private val commCode: String
) : Callback.CommonCallback<JSONObject> {
    override fun onCancelled(cancelledException: Callback.CancelledException) = Unit
    override fun onFinished() = Unit
    override fun onError(th: Throwable, z: Boolean) {
        // The same two-mode check guards the "castFinish" broadcast in onSuccess's failure branch,
        // so those modes send it on every failing outcome.
        if ((mode == 374 || mode == 376)) {

            activity.sendBroadcast(Intent("castFinish"))
        }
        activity.let {
            ToastUtils.showToast(it.context, 2, it.context.getString(R.string.netWrong))
        }
    }

    override fun onSuccess(jSONObject: JSONObject) {
        // org.json's getBoolean throws JSONException when "success" is missing or not a boolean,
        // so neither branch below runs then.
        val z = jSONObject.getBoolean("success")
        when {
            z -> jSONObject.getJSONObject("data").getJSONArray("commodity").apply {
                when {
                    length() <= 0 -> {
                        activity.apply {
                            ToastUtils.showToast(context, 2, "商品部存在或者不在范围")
                        }
                        when (mode) {
                            374 -> {
                                // The placeholder holds only commCode and isSelect = false; it is
                                // added before the broadcast so receivers already find it in the
                                // shared list.
                                AppState.goodsList.add(
                                    GoodsEntity()
                                        .apply { commcode = commCode; isSelect = false }
                                )
                                activity.sendBroadcast(Intent("MyQrCodeInventory"))
                            }
                        }
                    }
                    else -> {
                        // only the first matching commodity is used
                        val entity = GoodsEntity()
                        entity.id = getJSONObject(0).getInt("id")
                        // The third argument is 1 for modes 374 and 376 and 0 otherwise, and the
                        // fourth is commCode only for 376; e.g. mode 376 gives addGoods(entity,
                        // 376, 1, commCode), mode 374 gives addGoods(entity, 374, 1, null).
                        activity.addGoods(
                            entity,
                            mode,
                            if (mode == 374 || mode == 376) 1 else 0,
                            if (mode == 376) commCode else null
                        )
                    }
                }
            }
            !z -> {
                if ((mode == 374 || mode == 376)) {

                    activity.sendBroadcast(Intent("castFinish"))
                }
                // The server's "msg" text goes to the activity's login error handling, after the
                // optional "castFinish" broadcast above.
                activity.handleLoginError(jSONObject.getString("msg"))
            }
        }
    }
}
