/*
 * Handles a query reply for AtyInventoryScaleTwo. Each readable "data" element becomes a
 * GoodsEntity and goes to activity.uploadGoods together with the mode, quantity 1, the element's
 * "item" for modes 376 and 377, and commCode. An empty array makes mode 376 add a placeholder for
 * commCode to AppState.goodsList and broadcast "MyQrCodeInventory" with the adapter's selected
 * position, while mode 377 shows a toast. A network error takes the same mode-376 placeholder path
 * and then shows the network toast.
 */
package app.inventory.listeners

import android.content.Intent
import app.util.AppState
import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleTwo
import cn.nornefen.yunsung.entity.GoodsEntity
import org.json.JSONObject
import org.xutils.common.Callback

class ScaleTwoQueryCallback(
    private val mode: Int,
    private val activity: AtyInventoryScaleTwo,
    private val commCode: String
) : Callback.CommonCallback<JSONObject> {
    override fun onCancelled(cancelledException: Callback.CancelledException) = Unit
    override fun onFinished() = Unit
    override fun onError(th: Throwable, z: Boolean) {
        // Even on a network error, mode 376 keeps the scanned code as a placeholder and notifies
        // receivers; this needs adapter to be set.
        if (mode == 376) activity.run {
            AppState.goodsList
                .add(
                    GoodsEntity()
                        .apply { commcode = commCode; image = ""; isSelect = false; nums = 0 }
                )
            sendBroadcast(
                Intent("MyQrCodeInventory")
                    .apply { putExtra("num", adapter!!.selectedPosition) }

            )
        }
        // The network error toast is shown for every mode.
        activity.run {
            ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
        }
    }

    override fun onSuccess(jSONObject: JSONObject) {
        val z = jSONObject.getBoolean("success")

        when {
            z -> jSONObject.getJSONArray("data").apply {
                when {
                    length() > 0 -> {
                        (0 until length()).forEach { i ->
                            val item = getJSONObject(i)
                            // A missing "commcode" or "id", or a missing "item" in modes 376 and
                            // 377, throws JSONException inside this try, which skips only that
                            // element.
                            try {
                                val entity = GoodsEntity()
                                entity.commcode = item.getString("commcode")
                                entity.id = item.getInt("id")
                                // For example, mode 377 with "item" 3 calls uploadGoods(entity,
                                // 377, 1, "3", commCode), while any other mode passes null as the
                                // fourth argument.
                                activity.uploadGoods(
                                    entity,
                                    mode,
                                    1,
                                    if ((mode == 376 || mode == 377)) item.getInt("item").toString()
                                    else null,
                                    commCode
                                )
                            } catch (e: Exception) {
                                // entries that cannot be read are skipped
                            }
                        }
                    }
                    else -> {
                        when (mode) {
                            376 -> {
                                // The placeholder has an empty image, is unselected and has nums
                                // 0; it is added before the broadcast so receivers find it in the
                                // shared list.
                                AppState.goodsList
                                    .add(
                                        GoodsEntity()
                                            .apply { commcode = commCode; image = ""; isSelect = false; nums = 0 }
                                    )
                                activity.sendBroadcast(
                                    Intent("MyQrCodeInventory")
                                        .apply { putExtra("num", activity.adapter!!.selectedPosition) }
                                )
                            }
                            // Other modes do nothing when the array is empty.
                            377 -> ToastUtils.showToast(activity.context, 2, "没有查询到商品哦~")
                        }
                    }
                }
            }
            !z -> {
                activity.apply {
                    // The server's "msg" goes to the activity's login error handling; no
                    // placeholder or broadcast is made in this case.
                    handleLoginError(jSONObject.getString("msg"))
                }
            }
        }
    }
}
