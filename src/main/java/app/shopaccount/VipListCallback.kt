/*
 * Handles the reply that fills ActivityShopAccountNew's account types and VIP list. On msgtype 3
 * it rebuilds accountData from arrdata, parses arrdata again with Gson for userlist and gives it
 * to the adapter. Depending on mode, it then either opens the account type picker or flips
 * showDetail and refreshes, filtering by store in both cases. Other msgtypes go to
 * handleLoginError, and onFinished dismisses the loading dialog in every outcome.
 */
package app.shopaccount

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.collectionflow.ActivityShopAccountNew
import cn.nornefen.yunsung.entity.TempVip
import org.json.JSONObject
import org.xutils.common.Callback
import app.util.AppState
import app.util.ToastUtils

class VipListCallback(
    val activity: ActivityShopAccountNew,
    val mode: Int  // 1 = open the account type picker, other = toggle the detail view
) : Callback.CommonCallback<JSONObject> {

    override fun onSuccess(json: JSONObject) {
        if (json.getInt("msgtype") == 3) {
            // Clearing first means keys from an earlier load do not survive this one.
            activity.accountData.clear()
            val data = json.getJSONObject("arrdata")
            val accTypes = data.getJSONArray("type")
            for (i in 0 until accTypes.length()) {
                val type = accTypes.getString(i)
                // Each name from type becomes a key with an empty list; a repeated name keeps the
                // first list.
                if (!activity.accountData.containsKey(type)) {
                    activity.accountData[type] = arrayListOf()
                }
            }
            val details = data.getJSONArray("typedetail")
            for (i in 0 until details.length()) {
                val detail = details.getJSONArray(i)
                val items = ArrayList<String>()
                for (j in 0 until detail.length()) {
                    items.add(detail.getString(j))
                }
                // The list at position i of typedetail is stored under a fixed label by position,
                // not under the i-th type name. Indexes 6 and up share the last label, so with 8
                // rows only row 7's list stays under it.
                activity.accountData[when (i) {
                    0 -> "人工支出"
                    1 -> "固定开支"
                    2 -> "日常开支"
                    3 -> "人工培训"
                    4 -> "活动开支"
                    5 -> "其它支出"
                    else -> "月销售额"
                }] = items
            }

            activity.allVips = AppState.gson.fromJson(json.getString("arrdata"), TempVip::class.java).userlist
            activity.adapter!!.vipList = activity.allVips!!

            if (mode == 1) {
                activity.filterVipsByStore()
                activity.openAccountTypePicker()
            } else {
                activity.adapter!!.showDetail = !activity.adapter!!.showDetail
                activity.filterVipsByStore()
                activity.adapter!!.notifyDataSetChanged()
            }
        } else {
            activity.handleLoginError(json.getString("msg"))
        }
    }

    override fun onError(e: Throwable, isCallback: Boolean) {
        ToastUtils.showToast(activity.getContext(), 2, activity.getContext().getString(R.string.netWrong))
    }

    override fun onCancelled(e: Callback.CancelledException) {}

    override fun onFinished() {
        activity.dismissLoadingDialog()
    }
}
