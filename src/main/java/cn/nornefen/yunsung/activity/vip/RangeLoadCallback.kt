/*
 * Handles the level-list response for ActivitySelectVipRange, reading and writing that activity's
 * public fields and views directly. On success it parses the whole response into TempRange and may
 * put a blank entry first. It then fills the adapter, restores the selection, and sets the
 * empty-state text and add buttons according to the search text. On error it shows the network
 * view or a toast depending on flagL, and onFinished closes either the refresh indicator or the
 * loading dialog.
 */
package cn.nornefen.yunsung.activity.vip

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.request.GoodsUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.TempRange
import cn.nornefen.yunsung.entity.VipRange
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout
import org.json.JSONObject
import org.xutils.common.Callback
import app.util.AppState
import app.util.ToastUtils
import unnamed.CommonUtils

/**
 * refresh must match the value given to loadRanges, because it alone picks which indicator
 * onFinished closes.
 */
class RangeLoadCallback(val refresh: Boolean, val range: ActivitySelectVipRange) : Callback.CommonCallback<JSONObject> {
    override fun onCancelled(cex: Callback.CancelledException?) {}

    /**
     * While the activity's flagL is set, the full error view is shown; otherwise a toast appears
     * and the current list stays.
     */
    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        if (range.flagL) {
            range.findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.VISIBLE
        } else {
            ToastUtils.showToast(range.context, 2, range.context.getString(R.string.netWrong))
        }
    }

    override fun onSuccess(result: JSONObject) {
        if (result.getBoolean("success")) {
            range.flagL = false
            // Unlike the member screen, the whole response object is parsed, and the list is taken
            // from TempRange's data field.
            val data = result.toString()
            val gson = AppState.gson.fromJson(data, TempRange::class.java)
            val rangeStore = gson.data
            // The blank VipRange is added only when addAll is set and the list is non-null. A null
            // list then throws at the !! below.
            if (range.addAll && rangeStore != null) {
                rangeStore.add(0, VipRange())
            }
            range.rangeAdapter!!.list = rangeStore!!
            // The activity's selectedRange is set again after every load, so a refresh or search
            // keeps the same level marked.
            range.rangeAdapter!!.selected = range.selectedRange
            range.rangeAdapter!!.notifyDataSetChanged()
            if (GoodsUtils.isTextEmpty(range.findViewById(R.id.item_search_et))) {
                range.findViewById<TextView>(R.id.select_group_add).visibility = if (CommonUtils.containsSplit(AppState.currentUser, "728")) View.VISIBLE else View.GONE
                range.findViewById<TextView>(R.id.item_search_add).visibility = View.GONE
                range.findViewById<TextView>(R.id.select_group_empTv).text = "没有会员等级哦~"
            } else {
                range.findViewById<TextView>(R.id.select_group_add).visibility = View.GONE
                range.findViewById<TextView>(R.id.item_search_add).visibility = if (CommonUtils.containsSplit(AppState.currentUser, "728")) View.VISIBLE else View.GONE
                range.findViewById<TextView>(R.id.select_group_empTv).text = "没有搜索到会员等级哦~"
            }
            // The blank entry counts toward the size. For example, with addAll true and no levels
            // from the server, the size is 1 and the empty view shows. With addAll false and one
            // level, the size is also 1, but the view stays hidden.
            range.findViewById<LinearLayout>(R.id.select_group_emp).visibility =
                    if (rangeStore.size == (if (range.addAll) 1 else 0)) View.VISIBLE else View.GONE
        } else {
            // A response with success false goes to the activity's handleLoginError with its "msg"
            // text.
            range.handleLoginError(result.getString("msg"))
        }
    }

    /**
     * Runs after success or error. When refresh is false, the loading dialog is dismissed even if
     * loadRanges was called without showing it.
     */
    override fun onFinished() {
        if (refresh) {
            range.findViewById<PullToRefreshLayout>(R.id.select_group_pl).finishRefresh()
        } else {
            range.dismissLoadingDialog()
        }
    }
}
