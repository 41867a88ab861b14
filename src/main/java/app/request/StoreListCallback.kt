/*
 * Turns the store-list reply into StoreEntity rows and passes them with showPopup to
 * ActivityGoodsDetails.showRecyclePopup. Each record in data.record supplies id, stname and a
 * stock string read as an integer.
 */
package app.request

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.goods.ActivityGoodsDetails
import cn.nornefen.yunsung.entity.StoreEntity
import org.json.JSONObject
import org.xutils.common.Callback
import app.util.AppState
import app.util.ToastUtils
import unnamed.CommonUtils

class StoreListCallback(
    private val activity: ActivityGoodsDetails,
    private val showPopup: Boolean
) : Callback.CommonCallback<JSONObject> {

    override fun onSuccess(json: JSONObject) {
        val b = json.getBoolean("success")
        if (b) {
            val j = json.getJSONObject("data").getJSONArray("record")
            var detailsSS: ArrayList<StoreEntity> = ArrayList()
            if (j.length() > 0) {
                for (i in 0 until j.length()) {
                    val obj: JSONObject = j.getJSONObject(i)
                    val s = StoreEntity()
                    s.id = obj.getInt("id")
                    s.stname = obj.getString("stname")
                    s.curstock = obj.getString("stock")?.toInt() ?: "0.00".toInt()
                    detailsSS.add(s)
                }
            }

            // Company users, and users that containsSplit accepts with "737", keep every store.
            // Other users keep only the store whose id equals their own, so ids 1, 2, 3 with user
            // store 2 leave just store 2.
            if (!AppState.currentUser!!.isCompany && !CommonUtils.containsSplit(AppState.currentUser, "737")) { //只保留当前用户所属门店
                detailsSS = ArrayList(
                    detailsSS
                        .filter { it.id == AppState.currentUser!!.store }
                )
            }

            // The list is passed on even when empty, and showPopup is forwarded unchanged.
            ActivityGoodsDetails.showRecyclePopup(activity, detailsSS, showPopup)
        } else if (!b) {
            val msg = json.getString("msg")
            activity.handleLoginError(msg)
        }
    }

    override fun onCancelled(cex: Callback.CancelledException?) {
    }

    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        // A network failure shows a toast, and showRecyclePopup is not called.
        ToastUtils.showToast(activity.context, 2, activity.context.getString(R.string.netWrong))
    }

    override fun onFinished() {
    }
}
