/*
 * Handles the JSON reply of a goods request for the transfer screen. On success it builds a
 * GoodsEntity from "data" and hands it to the activity; on failure it passes the server message
 * on. Every outcome ends by dismissing the loading dialog.
 */
package app.listener

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.transfer.ActivityTransferAdd
import cn.nornefen.yunsung.entity.ColorSize
import cn.nornefen.yunsung.entity.GoodsEntity
import org.json.JSONObject
import org.xutils.common.Callback
import app.util.AppState
import app.util.ToastUtils

class GoodsLoadCallback(private val activity: ActivityTransferAdd) : Callback.CommonCallback<JSONObject> {

    override fun onSuccess(result: JSONObject?) {
        result!!.let {
            if (it.getBoolean("success")) {
                val ary = it.getJSONObject("data").getJSONArray("item")
                // Gson fills the entity from the whole "data" object, and its item list is then
                // replaced by the one built below.
                val entity = AppState.gson.fromJson(it.getString("data"), GoodsEntity::class.java) as GoodsEntity
                val listCS = ArrayList<ColorSize>()
                if (ary.length() > 0) {
                    for (i in 0 until ary.length()) {
                        val json = ary.getJSONObject(i)
                        val cs = ColorSize()
                        cs.citem = json.getString("citem")
                        cs.colorname = json.getString("colorname")
                        cs.sizename = json.getString("sizename")
                        // The server's "cnum" string is stored in num as an Int, and a non-numeric
                        // value throws NumberFormatException here.
                        cs.num = json.getString("cnum").toInt()
                        listCS.add(cs)
                    }
                }
                // An empty "item" array leaves an empty list here, not null.
                entity.item = listCS
                activity.loadGoodsItem(entity, 376)
            } else {
                activity.handleLoginError(it.getString("msg"))
            }
        }
    }

    override fun onCancelled(cex: Callback.CancelledException?) {
    }

    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        ToastUtils.showToast(activity.getContext(), 2, activity.getContext().getString(R.string.netWrong))
    }

    override fun onFinished() {
        activity.dismissLoadingDialog()
    }

}
