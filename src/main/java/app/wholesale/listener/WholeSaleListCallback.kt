/*
 * Turns a goods search response into GoodsEntity lines and shows them in the activity's search
 * adapter. Each data object is copied field by field, and returnMode sets num and type. The full
 * list is stored in goodsList. In return mode the adapter shows that list with specs; otherwise
 * the adapter keeps only the first entry per id. Empty-result hints are then set from the
 * adapter's item count.
 */
package app.wholesale.listener

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.request.GoodsUtils
import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id as ViewIds
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeSaleReBuild
import cn.nornefen.yunsung.entity.GoodsEntity
import org.json.JSONObject
import org.xutils.common.Callback

/**
 * 批发销售商品搜索结果回调
 */
class WholeSaleListCallback(private val activity: ActivityWholeSaleReBuild) : Callback.CommonCallback<JSONObject> {

    override fun onCancelled(cex: Callback.CancelledException) {
    }
    override fun onError(ex: Throwable, isOnCallback: Boolean) {
        ToastUtils.showToast(activity.context, 2, activity.context.getString(R.string.netWrong))
    }
    override fun onFinished() {
    }

    override fun onSuccess(result: JSONObject) {
        if (result.getBoolean("success")) {
            val array = result.getJSONArray("data")
            val filteredList = ArrayList<GoodsEntity>()
            var index = 0
            // getJSONObject, getInt and getString throw on a missing key, so one incomplete object
            // aborts the whole parse.
            while (index < array.length()) {
                val obj = array.getJSONObject(index++)
                val item = GoodsEntity()
                item.id = obj.getInt("id")
                item.commcode = obj.getString("commcode")
                item.citem = obj.getInt("citem")
                item.image = obj.getString("image")
                item.commname = obj.getString("commname")
                item.colorname = obj.getString("colorname")
                item.sizename = obj.getString("sizename")
                item.retailpriceb = obj.getString("retailpriceb")
                item.retailprice = obj.getString("retailprice")
                // Stock arrives as an int and is stored as text, e.g. 12 becomes "12".
                item.stock = "%d".format(obj.getInt("stock"))
                item.ctime = obj.getString("ctime")
                val size: Int
                // Return mode starts each line at -1 with type 5, the same pairing onChildDelete
                // sets when a count goes negative.
                if (activity.returnMode) {
                    item.num = "-1"
                    size = 5
                } else {
                    item.num = "1"
                    size = 1
                }
                item.type = size
                item.phis = "0.00"
                item.replenish = obj.getInt("replenish")
                filteredList.add(item)
            }
            // goodsList gets every parsed line even when the adapter below shows fewer.
            activity.goodsList = filteredList
            val adapter = activity.searchAdapter
            if (activity.returnMode) {
                adapter!!.showSpec = true
                adapter.list = filteredList
                adapter.notifyDataSetChanged()
            } else {
                adapter!!.showSpec = false
                adapter.list = ArrayList()
                // 按 id 去重
                for (item in filteredList) {
                    // Each item is checked against those already added, so the first entry for an
                    // id wins; e.g. ids 7, 7, 9 show as 7, 9.
                    val hasItem = adapter.list.any { it.id == item.id }
                    if (!hasItem) {
                        adapter.list.add(item)
                    }
                }
                adapter.notifyDataSetChanged()
                // The add prompt appears only when search text was typed and no result is listed.
                if (!GoodsUtils.isTextEmpty(activity.findCachedViewById(ViewIds.item_search_et) as EditText)) {
                    val v = activity.findCachedViewById(ViewIds.item_search_add) as TextView
                    val vis = if (adapter.getItemCount() == 0) View.VISIBLE else View.GONE
                    v.visibility = vis
                }
            }

            (activity.findCachedViewById(ViewIds.fragmentWhole_search_emp) as TextView).visibility =
                if (adapter.getItemCount() == 0) View.VISIBLE else View.GONE
        } else {
            activity.handleLoginError(result.getString("msg"))
        }
    }
}
