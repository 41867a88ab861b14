/*
 * Handles the response to FragmentLowerCode's goods request. On success it parses each data row
 * into a GoodsEntity and either replaces or extends the adapter's items, then shows the empty view
 * if nothing is listed. On failure it shows the network-error view, a toast or the server's
 * message. The refresh and loadMore flags passed in by loadData decide which indicator onFinished
 * stops.
 */
package cn.nornefen.yunsung.activity.yuncang.lowerguest

import android.view.View
import android.widget.RelativeLayout

import app.util.ToastUtils

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R as AppR
import cn.nornefen.yunsung.entity.GoodsEntity

import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout

import org.json.JSONObject
import org.xutils.common.Callback

class LowerCodeCallback internal constructor(val refresh: Boolean
                                             , internal val fragment: FragmentLowerCode, val loadMore: Boolean)
			: org.xutils.common.Callback.CommonCallback<JSONObject> {

	override fun onError(ex: Throwable, isOnCallback: Boolean) {
		// The error view is used while activeView is set; otherwise the failure appears as a
		// toast.
		if (fragment.activeView) {
			(fragment.findCachedView(AppR.id.itemNetWrong_view) as RelativeLayout).visibility = View.VISIBLE
		} else {
			ToastUtils.showToast(fragment.context, 2, fragment.context!!.getString(R.string.netWrong))
		}
	}

	/**
	 * Cancellation changes nothing in this callback; indicators are stopped only in onFinished.
	 */
	override fun onCancelled(cex: Callback.CancelledException?) {

	}

	/**
	 * Exactly one indicator is stopped: the refresh spinner, the load-more spinner, or the
	 * progress dialog of a plain load.
	 */
	override fun onFinished() {
		if (refresh) {
			(fragment.findCachedView(AppR.id.if_pl) as PullToRefreshLayout?)?.finishRefresh()
		} else if (loadMore) {
			(fragment.findCachedView(AppR.id.if_pl) as PullToRefreshLayout?)?.finishLoadMore()
		} else {
			fragment.dismissProgress()
		}
	}

	override fun onSuccess(result: JSONObject?) {
		if (result!!.getBoolean("success")) {
			// After a successful load, later errors show as toasts rather than in the full-screen
			// error view.
			fragment.activeView = false
			val list = ArrayList<GoodsEntity>()
			val array = result!!.getJSONArray("data")
			var j = 0
			val len = array.length()
			while (j < len) {
				val obj = array.getJSONObject(j)
				val entity = GoodsEntity()
				entity.id = obj.getInt("id")
				entity.image = obj.getString("image")
				entity.commcode = obj.getString("commcode")
				// Stock and sold counts arrive as strings and are parsed; a non-numeric value
				// throws NumberFormatException.
				entity.curstock = Integer.parseInt(obj.getString("curstock"))
				entity.cursold = Integer.parseInt(obj.getString("cursold"))
				list.add(entity)
				j++
			}
			// Mode 0 replaces the list, so a reload drops old rows; any other mode appends, so two
			// pages of 20 give 40 items.
			if (fragment.mode == FragmentLowerGuest.PAGE_START) {
				fragment.adapter!!.items = list
			} else {
				fragment.adapter!!.items.addAll(list)
			}
			fragment.adapter!!.notifyDataSetChanged()
			(fragment.findCachedView(AppR.id.item_emp_view) as RelativeLayout).visibility = if (fragment.adapter!!.itemCount == 0)
				View.VISIBLE
			else
				View.GONE
		} else if (!result!!.getBoolean("success")) {
			// The server's msg is handed to the fragment when success is false.
			fragment.showServerError(result.getString("msg"))
		}
	}

}
