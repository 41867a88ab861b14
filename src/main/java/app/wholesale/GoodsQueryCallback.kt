/*
 * Handles the server reply to a goods lookup for the wholesale screen. Each JSON row becomes a
 * GoodsEntity, and the rows are also reduced to one entry per id. The number of distinct ids
 * decides what happens next. With none, the user is sent to add a new product. With one, every row
 * is merged into the order. With several, a ViewActionRunnable is posted to the UI thread.
 */
package app.wholesale

import android.content.Intent
import app.callback.ViewActionRunnable
import app.common.ResponseException
import app.util.ToastUtils
import cn.nornefen.yunsung.activity.goods.ActivityAddGoods
import cn.nornefen.yunsung.entity.GoodsEntity
import org.json.JSONObject
import org.xutils.common.Callback

class GoodsQueryCallback(
    private val saleFragment: WholesaleFragment,
    private val orderNo: String
) : Callback.CommonCallback<org.json.JSONObject> {

    override fun onSuccess(result: org.json.JSONObject) {
        if (result.getBoolean("success")) {
            val data = result.getJSONArray("data")
            val goodsList = ArrayList<GoodsEntity>()
            val distinctList = ArrayList<GoodsEntity>()
            for (i in 0 until data.length()) {
                val item = data.getJSONObject(i)
                val goods = GoodsEntity()
                goods.id = item.getInt("id")
                goods.commcode = item.getString("commcode")
                goods.citem = item.getInt("citem")
                goods.image = item.getString("image")
                goods.commname = item.getString("commname")
                goods.colorname = item.getString("colorname")
                goods.sizename = item.getString("sizename")
                goods.retailpriceb = item.getString("retailpriceb")
                goods.retailprice = item.getString("retailprice")
                // Missing or non-integer count fields fall back to -1, or "-1" for the string
                // fields, instead of failing the whole reply.
                goods.incount = try { item.getInt("incount") } catch (e: Exception) { -1 }
                goods.outcount = try { item.getInt("outcount") } catch (e: Exception) { -1 }
                goods.wholeout = try { item.getString("wholeout") } catch (e: Exception) { "-1" }
                goods.wholein = try { item.getString("wholein") } catch (e: Exception) { "-1" }
                goods.stock = String.format("%d", item.getInt("stock"))
                goods.ctime = item.getString("ctime")
                goods.phis = try {
                    // The server may send phis as a string or a number, so both forms are turned
                    // into a string. A 12 becomes "12".
                    if (item.get("phis") is String) item.getString("phis") else String.format("%d", item.getInt("phis"))
                } catch (e: Exception) { "-1" }
                goods.num = "1"
                // When a supplier is set, rows with incount of 1 or more get type 2 and all others
                // get type 1. A missing incount is -1 here, so it gives type 1. Without a supplier
                // the type is always 1.
                goods.type = if (saleFragment.supplier != null) {
                    if (goods.incount!! >= 1) 2 else 1
                } else 1
                goods.replenish = item.getInt("replenish")
                goodsList.add(goods)

                // Build distinct list by ID
                val existing = distinctList.find { it.id == goods.id }
                if (existing == null) {
                    distinctList.add(goods)
                }
            }
            // Three rows that share id 7 give a size of 1, and all three are merged. Rows with ids
            // 7 and 9 give a size of 2, which opens the selection flow.
            when (distinctList.size) {
                0 -> {
                    ToastUtils.showToast(saleFragment.context, 2, "扫描商品不存在")
                    val intent = Intent(saleFragment.requireContext(), ActivityAddGoods::class.java)
                    intent.putExtra("isBack", true)
                    intent.putExtra("no", orderNo)
                    // The add-goods screen gets the current order number and an isBack flag, and
                    // is started with request code 111.
                    saleFragment.startActivityForResult(intent, 111)
                }
                1 -> {
                    for (g in goodsList) {
                        saleFragment.addOrMergeGoods(g, 1)
                    }
                }
                else -> {
                    val activity = saleFragment.activity!!
                    activity.runOnUiThread(
                        ViewActionRunnable(
                            10,
                            saleFragment,
                            orderNo
                        )
                    )
                }
            }
        } else {
            if (!result.getBoolean("success")) {
                // The server's own failure message is shown through the fragment.
                saleFragment.showServerError(result.getString("msg"))
            } else {
                throw ResponseException()
            }
        }
    }

    override fun onError(ex: Throwable, isOnCallback: Boolean) {
        ToastUtils.showToast(saleFragment.context, 2, "获取商品失败，请检查网络")
    }

    override fun onFinished() {}

    override fun onCancelled(cex: Callback.CancelledException) {}
}
