/*
 * Handles the JSON reply to a goods request for the label print screen. On success it rebuilds the
 * screen's goods list from the data array, gives it to the adapter and refreshes the print button.
 * If the success flag is false, it passes the server message to the login error handler. Network
 * errors show a toast, and onFinished closes the loading dialog whatever the outcome.
 */
package app.labelprint

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.bluetooth.AtyLabelPrint
import cn.nornefen.yunsung.entity.GoodsEntity
import org.json.JSONObject
import org.xutils.common.Callback
import app.util.AppState
import app.util.ToastUtils

class GoodsFetchCallback(val activity: AtyLabelPrint) : Callback.CommonCallback<JSONObject> {
    override fun onCancelled(exception: Callback.CancelledException?) {
    }

    override fun onSuccess(json: JSONObject?) {
        // A null body or a missing success key throws here, because getBoolean has no default.
        val succ = json!!.getBoolean("success")
        if (succ) {
            // A fresh list replaces the old one, so results never pile up across requests.
            activity.goodsList = ArrayList<GoodsEntity>()
            val ays = json.getJSONArray("data")
            for (i in 0 until ays.length()) {
                val jo = ays.getJSONObject(i)
                val cmm = GoodsEntity().apply {
                    // Every field is required: getString or getInt throws on a missing key, and
                    // that stops the whole list from being built.
                    commcode = jo.getString("commcode")
                    rawcode = jo.getString("rawcode")
                    commname = jo.getString("commname")
                    cyear = jo.getInt("cyear")
                    season = jo.getString("season")
                    suppliername = jo.getString("suppliername")
                    brandname = jo.getString("brandname")
                    topsort = jo.getString("topsort")
                    secsort = jo.getString("secsort")
                    subsort = jo.getString("subsort")
                    fabricname = jo.getString("fabricname")
                    liningname = jo.getString("liningname")
                    fillername = jo.getString("fillername")
                    cost = jo.getString("cost")
                    retailprice = jo.getString("retailprice")
                    retailpriceb = jo.getString("retailpriceb")
                    id = jo.getInt("id")
                    barcode = jo.getString("barcode")
                    colorname = jo.getString("colorname")
                    sizename = jo.getString("sizename")
                    // num is kept as text, so an integer 3 becomes "3"; onPlus and onMinus later
                    // parse it back.
                    num = String.format("%d", jo.getInt("num"))
                    // Company users always get priceB, and other users get the price type from
                    // their user record.
                    priceType = if (AppState.currentUser!!.isCompany) "priceB" else AppState.currentUser!!.sectionprice
                }
                activity.goodsList!!.add(cmm)
            }
            // With zero rows the adapter keeps its old items, but it is still notified below.
            if (activity.goodsList!!.size == 0) {
                ToastUtils.showToast(activity.context, 2, "没有获取到数据")
            } else {
                activity.goodsAdapter!!.items = activity.goodsList!!
            }
            activity.goodsAdapter!!.notifyDataSetChanged()
            activity.updatePrintButton()
        }
        else if (!succ) {
            activity.handleLoginError(json.getString("msg"))
        }
    }

    override fun onError(error: Throwable?, isOnCallback: Boolean) {
        ToastUtils.showToast(activity.context, 2, activity.context.getString(R.string.netWrong))
    }

    override fun onFinished() {
        activity.dismissLoadingDialog()
    }
}
