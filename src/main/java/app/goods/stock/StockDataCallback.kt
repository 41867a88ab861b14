/*
 * Handles the xUtils response to the year-list request sent by StockManagerClickListener action 3.
 * On success it rebuilds manager.popupItems as "ALL" followed by one entry per data item, then
 * opens the sort popup. On failure, three specific server messages raise a confirm dialog backed
 * by StockManagerCallback, and any other message is dropped. Network errors show a toast.
 */
package app.goods.stock

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.stock.ActivityStockManager

import app.callback.StockManagerCallback
import app.util.AppState
import app.util.TipDialogs
import app.util.ToastUtils
import org.json.JSONArray
import org.json.JSONObject
import org.xutils.common.Callback

class StockDataCallback(val manager: ActivityStockManager): Callback.CommonCallback<JSONObject> {
    override fun onError(t: Throwable?, p1: Boolean) {
        AppState.gson
        ToastUtils.showToast(manager.getContext(), 2, manager.getContext().getString(R.string.netWrong))
    }

    override fun onCancelled(p0: Callback.CancelledException?) { }

    override fun onFinished() { }

    override fun onSuccess(p0: JSONObject) {
        if (p0.getBoolean("success")) {
            val data: JSONArray = p0.getJSONArray("data")
            // A fresh list replaces the old one, so a repeated response does not append
            // duplicates. Once it is non-null, action 3 shows the popup without a new request.
            manager.popupItems = ArrayList()
            manager.popupItems!!.add("ALL")


            if (data.length() > 0) {
                for (i in 0 until data.length()) {
                    val jsonObject = data.getJSONObject(i)
                    // An entry without a numeric cyear falls back to the loop index. For example,
                    // a bad third entry adds "2".
                    val year = try {
                        jsonObject.getInt("cyear")
                    } catch (e: Exception) {
                        i
                    }
                    manager.popupItems!!.add("%d".format(year))
                }
            }
            manager.showSortPopup()
        } else {
            // Per org.json, getString throws if the response has no "msg" key.
            val msgStr = p0.getString("msg")
            if (msgStr != null) {
                when (msgStr) {
                    "账号已锁定",
                    "你的帐号已在其他地方登录!",
                    "密码错误" -> TipDialogs.showConfirm(manager.getContext(), msgStr, StockManagerCallback(manager))
                }
            }
        }
    }
}
