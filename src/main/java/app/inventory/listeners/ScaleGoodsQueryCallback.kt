/*
 * Handles the reply to a goods lookup from AtyInventoryScale, mainly for request types 376 and
 * 377. Every match is added through addGoodsItem with count 1, with no picker popup. When nothing
 * comes back for type 376, whether from empty data or a network error, a placeholder GoodsEntity
 * is appended to AppState.goodsList. The placeholder holds the code, an empty image and nums 0,
 * and "MyQrCodeInventory" is then broadcast carrying the adapter's selected position.
 */
package app.inventory.listeners

import android.content.Intent
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScale
import cn.nornefen.yunsung.entity.GoodsEntity
import org.json.JSONObject
import org.xutils.common.Callback
import app.util.AppState
import app.util.ToastUtils

class ScaleGoodsQueryCallback(private val requestType: Int, private val scale: AtyInventoryScale, private val code: String) : Callback.CommonCallback<JSONObject> {
    override fun onFinished() {}
    override fun onCancelled(cex: Callback.CancelledException?) {}
    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        AppState.gson
        if (requestType == 376) {
            AppState.goodsList.add(GoodsEntity().apply {
                this.commcode = code
                this.image = ""
                this.isSelect = false
                this.nums = 0
            })
            // The broadcast reads scale.adapter with !!, so the adapter must exist before a 376
            // lookup fails.
            scale.sendBroadcast(Intent("MyQrCodeInventory").putExtra("num", scale.adapter!!.selectedPosition))
        }
        ToastUtils.showToast(scale.context, 2, "${scale.context.getString(R.string.netWrong)}")
    }

    override fun onSuccess(result: JSONObject?) {
        if (result!!.getBoolean("success")) {
            val data = result.getJSONArray("data")
            if (data.length() <= 0) {
                if (requestType == 376) {
                    AppState.goodsList.add(GoodsEntity().apply {
                        this.commcode = code
                        this.image = ""
                        this.isSelect = false
                        this.nums = 0
                    })
                    scale.sendBroadcast(Intent("MyQrCodeInventory").putExtra("num", scale.adapter!!.selectedPosition))
                } else if (requestType == 377)
                    // Only type 377 gets a "no goods found" toast on empty data; other types stay
                    // silent.
                    ToastUtils.showToast(scale.context, 2, "没有查询到商品哦~")
            } else
                for (i in 0 until data.length())
                    // Each entry is wrapped in its own try, so an entry missing "commcode" or "id"
                    // is skipped without dropping the others.
                    data.getJSONObject(i)?.let { jsonObject ->
                        try {
                            val goodsEntity = GoodsEntity()
                            goodsEntity.commcode = jsonObject.getString("commcode")
                            goodsEntity.id = jsonObject.getInt("id")
                            // The scanned code goes to addGoodsItem only for types 376 and 377;
                            // other types pass null.
                            val qr = if (requestType == 376 || requestType == 377) code else null
                            scale.addGoodsItem(goodsEntity, requestType, 1, qr)
                        } catch (ex: Exception) {
                            // a failing entry is skipped
                        }
                    }
        } else if (!result.getBoolean("success")) {
            scale.handleLoginError(result.getString("msg"))
        }
    }
}
