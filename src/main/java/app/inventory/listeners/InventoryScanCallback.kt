/*
 * Handles the reply of a scan lookup for ActivityInventory. On success, each readable element of
 * the "data" array becomes a GoodsEntity with its commcode and id and is passed to
 * activity.addGoods. When the array is empty, mode 376 appends a placeholder for commCode to
 * AppState.goodsList and broadcasts "MyQrCodeInventory" with the adapter's selected position,
 * while mode 377 shows a toast. A network error repeats that mode-376 placeholder path and then
 * shows the network error toast for every mode.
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

class InventoryScanCallback(
    private val mode: Int,
    private val activity: ActivityInventory,
    private val commCode: String
) : Callback.CommonCallback<JSONObject> {
    override fun onCancelled(cancelledException: Callback.CancelledException) = Unit
    override fun onSuccess(jSONObject: JSONObject) {
        val z = jSONObject.getBoolean("success")
        val activity = this.activity
        if (z) {
            val jSONArray = jSONObject.getJSONArray("data")
            val length = jSONArray.length()
            if (length > 0) {
                for (i in 0 until jSONArray.length()) {
                    val item = jSONArray.getJSONObject(i)
                    // The try wraps each element on its own, so a JSONException from a missing
                    // "commcode" or "id" drops only that element and the loop goes on with the
                    // rest.
                    try {
                        val entity = GoodsEntity()
                        entity.commcode = item.getString("commcode")
                        entity.id = item.getInt("id")
                        // The third argument is fixed at 1 for every mode; the fourth is commCode
                        // only for mode 376 and null for all others.
                        activity.addGoods(
                            entity,
                            mode,
                            1,
                            when (mode) {
                                376 -> commCode
                                else -> null
                            }
                        )
                    } catch (e: Exception) {
                        // entries that cannot be read are skipped
                    }
                }
            } else {
                // Modes other than 376 and 377 do nothing when the server finds no goods.
                when (mode) {
                    376 -> {
                        // The placeholder has an empty image, is unselected and has nums 0; it is
                        // added before the broadcast so receivers see it in the shared list.
                        AppState.goodsList
                            .add(
                                GoodsEntity()
                                    .apply { commcode = commCode; image = ""; isSelect = false; nums = 0 }
                            )
                        activity.sendBroadcast(Intent("MyQrCodeInventory").apply {
                            // The "num" extra is the adapter's selectedPosition, so this path
                            // needs activity.adapter to be set.
                            putExtra("num", activity.adapter!!.selectedPosition)
                        })
                    }
                    377 -> ToastUtils.showToast(activity.context, 1, "没有查询到商品哦~")
                }
            }
        }
        // z is a local val, so exactly one of the two if blocks runs.
        if (!z) {
            activity.handleLoginError(jSONObject.getString("msg"))
        }
    }

    override fun onError(th: Throwable, z: Boolean) {
        // Even without a server reply, mode 376 still records the scanned code as a placeholder
        // and notifies receivers, just as it does on an empty result.
        if (mode == 376) activity.let {
            AppState.goodsList
                .add(
                    GoodsEntity()
                        .apply { commcode = commCode; image = ""; isSelect = false; nums = 0 }
                )
            it.sendBroadcast(Intent("MyQrCodeInventory").apply {
                putExtra("num", it.adapter!!.selectedPosition)
            })
        }
        // The network error toast is shown for every mode, after any placeholder has been added.
        activity.let {
            ToastUtils.showToast(it.context, 2, it.context.getString(R.string.netWrong))
        }
    }

    override fun onFinished() = Unit
}
