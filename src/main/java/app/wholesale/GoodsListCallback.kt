/*
 * Turns a successful goods-search response into GoodsEntity rows and shows them in the fragment's
 * bill adapter, or shows the server message when the response reports failure. Each JSON item is
 * copied field by field, and optional counters fall back to -1. The default quantity and type
 * depend on the fragment's isReturn flag. The fragment's goodsList and the adapter list are then
 * refilled. The search-add button and the empty view are updated from the adapter's resulting item
 * count.
 */
package app.wholesale

import android.view.View
import android.widget.EditText
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.entity.GoodsEntity
import app.request.GoodsUtils
import org.json.JSONObject
import org.xutils.common.Callback
import app.util.AppState
import app.util.ToastUtils

/**
 * Callback invoked when the goods list request completes and updates the fragment UI.
 * The fragment reference allows direct UI and state updates.
 *
 * @param fragment WholesaleFragment instance receiving the callback.
 */
class GoodsListCallback(private val fragment: WholesaleFragment) : Callback.CommonCallback<JSONObject> {
    override fun onSuccess(result: JSONObject) {
        if (result.getBoolean("success")) {
            val data = result.getJSONArray("data")
            val datas = ArrayList<GoodsEntity>()
            for (i in 0 until data.length()) {
                val obj = data.getJSONObject(i)
                val good = GoodsEntity()
                good.id = obj.getInt("id")
                good.commcode = obj.getString("commcode")
                good.citem = obj.getInt("citem")
                good.image = obj.getString("image")
                good.commname = obj.getString("commname")
                good.colorname = obj.getString("colorname")
                good.sizename = obj.getString("sizename")
                good.retailpriceb = obj.getString("retailpriceb")
                good.retailprice = obj.getString("retailprice")
                // A missing or non-integer incount becomes -1, as do outcount, wholeout and
                // wholein below. By contrast, stock, ctime and replenish use plain getters, so a
                // missing one throws out of onSuccess.
                good.incount = try {
                    obj.getInt("incount")
                } catch (e: Exception) {
                    -1
                }
                good.outcount = try {
                    obj.getInt("outcount")
                } catch (e: Exception) {
                    -1
                }
                good.wholeout = try {
                    obj.getString("wholeout")
                } catch (e: Exception) {
                    "-1"
                }
                good.wholein = try {
                    obj.getString("wholein")
                } catch (e: Exception) {
                    "-1"
                }
                good.stock = String.format("%d", obj.getInt("stock"))
                good.ctime = obj.getString("ctime")
                good.phis = try {
                    // phis may arrive as a string or a number, and both are stored as text; for
                    // example 12 becomes "12".
                    if (obj.get("phis") is String) obj.getString("phis") else String.format(
                        "%d",
                        obj.getInt("phis")
                    )
                } catch (e: Exception) {
                    "-1"
                }
                // Return items start at quantity -1 with type 5. Sale items start at 1, with type
                // 1 when incount is below 1 (including the -1 fallback) and type 2 otherwise.
                if (fragment.isReturn) {
                    good.num = "-1" // Modify default quantity to -1
                    good.type = 5
                } else {
                    good.num = "1" // Modify default quantity to 1
                    if (good.incount!! < 1) {
                        good.type = 1
                    } else {
                        good.type = 2
                    }
                }

                good.replenish = obj.getInt("replenish")
                datas.add(good)
            }

            // The adapter list is cleared before refilling, so nothing from a previous search
            // stays.
            val adapter = fragment.billAdapter!!
            adapter.list.clear()

            fragment.goodsList = datas
            // In sale mode, items are copied with duplicates by id dropped, and the first wins;
            // for ids [3,3,7] the list shows 3 and 7. In return mode, the adapter list becomes the
            // same list object as goodsList, and duplicates are kept.
            if (!fragment.isReturn) {
                adapter.showSpec = false

                for (goodsEntity in fragment.goodsList) {
                    val find = adapter.list.find { it.id == goodsEntity.id }

                    if (find == null) {
                        adapter.list.add(goodsEntity)
                    }
                }
            } else {
                adapter.showSpec = true
                adapter.list = fragment.goodsList
            }

            // The add button appears only when search text is present and no item matched.
            if (!GoodsUtils.isTextEmpty(fragment.requireView().findViewById<EditText>(R.id.item_search_et))) {
                fragment.requireView().findViewById<View>(R.id.item_search_add).visibility =
                    if (adapter.itemCount == 0) View.VISIBLE else View.GONE
            } else {
                fragment.requireView().findViewById<View>(R.id.item_search_add).visibility = View.GONE
            }
            // Refresh adapter after updating data
            adapter.notifyDataSetChanged()

            // The empty-result view shows exactly when the adapter has no items.
            var show = false
            if (adapter.itemCount == 0) {
                show = true
            }
            fragment.requireView().findViewById<View>(R.id.fragmentWhole_search_emp).visibility =
                if (show) View.VISIBLE else View.GONE
        } else {
            fragment.showServerError(result.getString("msg"))
        }
    }

    override fun onError(ex: Throwable, isOnCallback: Boolean) {
        AppState.gson
        ToastUtils.showToast(fragment.context, 2, fragment.context!!.getString(cn.nornefen.eyunshang.R.string.netWrong))
    }

    override fun onCancelled(cex: Callback.CancelledException) {
    }

    override fun onFinished() {
    }
}
