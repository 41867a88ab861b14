/*
 * Handles the JSON reply of a goods search for the whole-warehouse fragment. Code 200 turns each
 * element of data into a GoodsEntity and lists them in a bottom popup, code 404 shows a not-found
 * toast, and any other code passes msg to showServerError. The popup and its RecyclerView are
 * created once and kept on the fragment, while a fresh GoodsAdapter is attached for the results. A
 * network error only shows a toast, and the progress indicator is closed in onFinished.
 */
package app.listeners

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.util.AppState
import app.util.ToastUtils
import app.util.WindowUtil
import app.widget.CustomPopupWindow

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R as AppR
import cn.nornefen.yunsung.activity.adapter.GoodsAdapter
import cn.nornefen.yunsung.activity.yuncang.FragmentYcWhole
import cn.nornefen.yunsung.entity.GoodsEntity

import org.json.JSONException
import org.json.JSONObject
import org.xutils.common.Callback

import unnamed.CommonUtils

class GoodsQueryCallback(private val fragment: FragmentYcWhole) : Callback.CommonCallback<JSONObject> {

    @Throws(JSONException::class)
    override fun onSuccess(result: JSONObject?) {
        val goodsList = ArrayList<GoodsEntity>()
        // result is asserted non-null. getInt throws JSONException when code is missing, and the
        // annotation declares that.
        when (result!!.getInt("code")) {
            404 -> ToastUtils.showToast(fragment.context, 2, "没有查询到商品")

            200 -> {
                val ja3 = result.getJSONArray("data")
                // With an empty data array, the loop body never runs, so neither a popup nor a
                // message appears.
                for (k in 0 until ja3.length()) {
                    val jo3 = ja3.getJSONObject(k)
                    val goods = GoodsEntity()
                    goods.id = jo3.getInt("id")
                    goods.image = jo3.getString("image")
                    goods.commcode = jo3.getString("commcode")
                    goods.commname = jo3.getString("commname")
                    goods.retailprice = jo3.getString("retailprice")
                    goods.retailpriceb = jo3.getString("retailpriceb")
                    // Users with the PriceA section price see retailprice. All others see
                    // retailpriceb.
                    goods.price = if (CommonUtils.hasSectionPrice(AppState.currentUser, "PriceA")) goods.retailprice else goods.retailpriceb
                    goods.citem = jo3.getInt("citem")
                    goods.colorname = jo3.getString("colorname")
                    goods.sizename = jo3.getString("sizename")
                    // curstock is stored twice, as text in stock and as an int in curstock.
                    goods.stock = jo3.getInt("curstock").toString()
                    goods.curstock = jo3.getInt("curstock")
                    goodsList.add(goods)
                    // The popup, its vertical list and its dismiss listener (DismissListener with
                    // 3) are set up only on the first result that needs them.
                    if (fragment.searchPopup == null) {
                        val view1 = LayoutInflater.from(fragment.context).inflate(R.layout.pop_recycle, null)
                        fragment.searchPopup = CustomPopupWindow(fragment.context, view1)
                        fragment.searchRecycler = view1.findViewById<View>(R.id.pop_recycle) as RecyclerView
                        fragment.searchRecycler!!.layoutManager = LinearLayoutManager(fragment.context, 1, false)
                        fragment.searchPopup!!.setOnDismissListener(DismissListener(3, fragment))
                    }
                    // This runs once per parsed item, so the popup is refreshed with the list so
                    // far on every pass. For example, three items give three adapter swaps, and
                    // the last one shows all three.
                    fragment.unusedAdapter = GoodsAdapter(fragment.activity!!, WholeGoodsListener(fragment))
                    fragment.searchRecycler!!.adapter = fragment.unusedAdapter
                    fragment.unusedAdapter!!.list = goodsList
                    fragment.unusedAdapter!!.notifyDataSetChanged()
                    WindowUtil.setBackgroundAlpha(fragment.activity!!, 0.5f)
                    fragment.searchPopup!!.showAtLocation(fragment.findCachedViewById(AppR.id.main) as LinearLayout?, Gravity.BOTTOM,0,0)
                }
            }

            else -> fragment.showServerError(result.getString("msg"))
        }
    }

    override fun onError(ex: Throwable, isOnCallback: Boolean) {
        // This toast is the only handling of a failed request. Clearing the progress indicator is
        // left to onFinished.
        ToastUtils.showToast(fragment.context, 2, fragment.context!!.getString(R.string.netWrong))
    }

    override fun onCancelled(cex: Callback.CancelledException) {}

    override fun onFinished() {
        // Dismissing here closes the progress indicator whichever way the request ended.
        fragment.dismissProgress()
    }
}
