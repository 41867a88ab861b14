/*
 * Handles the server reply for one goods record and merges it into the list shown by the return
 * screen's adapter. If that goods is already in the list, matched by id, its color/size entries
 * are merged by citem. Otherwise the fetched goods is appended as a new row. Either way the list
 * is redrawn, totals are recalculated and button states are refreshed. The loading dialog is
 * closed when the request ends, whatever the outcome.
 */
package app.instore.handlers

import app.util.AppState
import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.instore.ActivityReStoreAdd
import cn.nornefen.yunsung.entity.ColorSize
import cn.nornefen.yunsung.entity.GoodsEntity
import org.json.JSONObject
import org.xutils.common.Callback
import unnamed.CommonUtils

class ReStoreGoodsFetchCallback(
    val activity: ActivityReStoreAdd
) : Callback.CommonCallback<JSONObject> {

    override fun onSuccess(result: JSONObject) {
        if (result.getBoolean("success")) {
            val fetchedGoods = AppState.gson.fromJson(
                result.getString("data"), GoodsEntity::class.java
            ) as GoodsEntity
            // Only the first list entry with the same id is merged into.
            var existing: GoodsEntity? = null
            for (g in activity.adapter!!.goodsList) {
                if (g.id == fetchedGoods.id) {
                    existing = g
                    break
                }
            }
            if (existing != null) {
                val iterator = CommonUtils.getItemIterator(fetchedGoods)
                while (iterator.hasNext()) {
                    val colorSize = iterator.next()
                    val existingItems = existing.item!!.iterator()
                    var matched: ColorSize? = null
                    for (next in existingItems) {
                        if (next.citem == colorSize.citem) {
                            matched = next
                            break
                        }
                    }
                    if (matched != null) {
                        val num = AdapterUtils.getCnumInt(matched)
                        val cnum = colorSize.cnum!!
                        // Quantities are stored as strings but summed as integers, e.g. existing
                        // "3" plus fetched "2" gives "5". A null or non-numeric fetched cnum
                        // throws.
                        matched.cnum = (num + cnum.toInt()).toString()
                    } else {
                        // An unmatched entry first copies its color and size names into the
                        // display fields and citem into sizecode, then joins the existing goods.
                        colorSize.cname = colorSize.colorname
                        colorSize.sname = colorSize.sizename
                        colorSize.sizecode = colorSize.citem
                        existing.item!!.add(colorSize)
                    }
                }
            } else {
                val newItems = AdapterUtils.getItemIterator(fetchedGoods)
                while (newItems.hasNext()) {
                    val colorSize = newItems.next()
                    colorSize.cname = colorSize.colorname
                    colorSize.sname = colorSize.sizename
                    colorSize.sizecode = colorSize.citem
                }
                // Users with comType 2 get price pb as rp, all others pa.
                fetchedGoods.rp =
                    if (AppState.currentUser!!.comType == 2) fetchedGoods.pb else fetchedGoods.pa
                activity.adapter!!.goodsList.add(fetchedGoods)
            }
            activity.adapter!!.notifyDataSetChanged()
            activity.recalculateTotals()
            activity.updateButtonStates()
        } else {
            activity.handleLoginError(result.getString("msg"))
        }
    }

    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        ToastUtils.showToast(activity.context, 2, activity.context.getString(R.string.netWrong))
    }

    override fun onCancelled(cex: Callback.CancelledException?) {}

    /**
     * Runs after success or error, so the loading dialog closes in both cases.
     */
    override fun onFinished() {
        activity.dismissLoadingDialog()
    }
}
