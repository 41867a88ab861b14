/*
 * Loads goods for the whole-goods import screen and flattens them into the adapter's rows. Each
 * data entry becomes a GoodsEntity with its ColorSize items. The new entries are appended to the
 * adapter's goods. Every goods entry whose id is not yet in indexMap then adds a header row of
 * type 0, followed by one row of type 1 for each of its items. Errors show a full-page network
 * view only before the first successful load and a toast after that. The loading dialog is
 * dismissed on every finish.
 */
package app.listeners

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R as YunsungR
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeGoodImPort
import cn.nornefen.yunsung.entity.ColorSize
import cn.nornefen.yunsung.entity.GoodsEntity
import org.json.JSONObject
import org.xutils.common.Callback
import app.util.ToastUtils

class WholeGoodImportCallback(val port: ActivityWholeGoodImPort) : Callback.CommonCallback<JSONObject> {
    override fun onCancelled(cex: Callback.CancelledException?) {}
    override fun onError(throwable: Throwable, b: Boolean) {
        when {
            // firstLoad is cleared only in onSuccess, so failures keep showing the full-page view
            // until one load succeeds.
            port.firstLoad -> (port.findCachedViewById(YunsungR.id.itemNetWrong_view) as RelativeLayout).visibility = View.VISIBLE
            else -> ToastUtils.showToast(port.context, 2, port.context.getString(R.string.netWrong))
        }
    }

    override fun onFinished() {
        port.dismissLoadingDialog()
    }

    override fun onSuccess(json: JSONObject) {
        val jsValue = json.getBoolean("success")
        when {
            jsValue -> {
                port.firstLoad = false
                val goods = ArrayList<GoodsEntity>()
                val js1Value = json.getJSONArray("data")
                val size1 = js1Value.length()
                for (i in 0 until size1) {
                    val obj1 = js1Value.getJSONObject(i)
                    val entity = GoodsEntity()
                    entity.id = obj1.getInt("id")
                    entity.commcode = obj1.getString("commcode")
                    entity.image = obj1.getString("image")
                    entity.commname = obj1.getString("commname")
                    entity.retailprice = obj1.getString("retailprice")
                    entity.price = obj1.getString("price")
                    val colorSizes = ArrayList<ColorSize>()
                    val arr = obj1.getJSONArray("item")
                    val arrSize = arr.length()
                    for (k in 0 until arrSize) {
                        val objk = arr.getJSONObject(k)
                        val sizeItem = ColorSize()
                        // The item field of each entry is stored as sizecode.
                        sizeItem.sizecode = objk.getString("item")
                        sizeItem.colorname = objk.getString("colorname")
                        sizeItem.sizename = objk.getString("sizename")
                        // num arrives as a string; a non-numeric value makes toInt throw and abort
                        // the whole parse.
                        sizeItem.num = objk.getString("num").toInt()
                        colorSizes.add(sizeItem)
                    }
                    entity.item = colorSizes
                    goods.add(entity)
                }

                with(port.goodAdapter!!)
                {
                    // New goods are appended after the earlier ones, and colorSizes and indexMap are
                    // only appended to here, so ids already mapped from an earlier load keep their
                    // existing rows.
                    this.goods = ArrayList(this.goods + goods)
                    // index advances for every goods entry, mapped or not, so it always equals the
                    // entry's position in this.goods. Example: ids 5 and 8 are already mapped to 0
                    // and 1, and a load returns id 9. Id 9 gets index 2, and one header row plus
                    // its item rows are appended after the old rows.
                    var index = 0
                    this.goods.forEach {
                        // A negative indexOfKey is treated as meaning the id has no rows yet. If
                        // an id comes back again, its new copy still sits in goods but adds no
                        // rows.
                        if (indexMap.indexOfKey(it.id!!) < 0) {
                            val item = ColorSize()
                            item.type = 0
                            item.goodsIndex = index
                            colorSizes.add(item)
                            it.item!!.forEach { good ->
                                good.goodsIndex = index
                                good.type = 1
                                colorSizes.add(good)
                            }
                            indexMap.put(it.id!!, index)
                        }
                        index++
                    }
                    notifyDataSetChanged()
                    (port.findCachedViewById(YunsungR.id.yunImport_sure) as TextView).isEnabled = itemCount != 0
                }
            }
            !jsValue -> port.handleLoginError(json.getString("msg"))
        }
    }
}
