/*
 * Handles the response to FragmentLowerGuest's sales-rank request. Successful rows carry brand id,
 * name, stock, sold count and money. They replace the adapter's items on the first page and are
 * appended on later pages. When success is false, or when a first page comes back empty, the
 * server's msg is written into the empty view. The refresh and loadMore flags from loadData choose
 * which indicator onFinished stops.
 */
package cn.nornefen.yunsung.activity.yuncang.lowerguest

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import app.util.ToastUtils

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R as AppR
import cn.nornefen.yunsung.entity.GoodsEntity

import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout

import org.json.JSONObject

class LowerGuestCallback internal constructor(val refresh: Boolean
                                              , internal val fragment: FragmentLowerGuest, val loadMore: Boolean)
			: org.xutils.common.Callback.CommonCallback<JSONObject> {

	/**
	 * While activeView is set, the failure shows in the network-error view. Otherwise a toast is shown.
	 * The safe-call cast skips the view if it is gone.
	 */
	override fun onError(ex: Throwable, isOnCallback: Boolean) {
		if (fragment.activeView) {
			(fragment.findCachedView(AppR.id.itemNetWrong_view) as RelativeLayout?)?.visibility = View.VISIBLE
		} else {
			ToastUtils.showToast(fragment.context, 2, fragment.context!!.getString(R.string.netWrong))
		}
	}

	/**
	 * Nothing is updated on cancel; indicators are handled only in onFinished.
	 */
	override fun onCancelled(cex: org.xutils.common.Callback.CancelledException) {

	}

	/**
	 * Stops the pull-to-refresh spinner, the load-more spinner or the progress dialog, depending
	 * on how loadData was called.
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

	/**
	 * When success is false, the msg text goes into the empty view, which is then shown; those
	 * casts allow null, so a missing view is skipped.
	 */
	override fun onSuccess(result: JSONObject?) {
		if (result!!.getBoolean("success")) {
			// Clearing activeView means later errors show as toasts instead of the network-error
			// view.
			fragment.activeView = false
			val list = ArrayList<GoodsEntity>()
			val array = result!!.getJSONArray("data")
				// An empty data array shows the server's msg when no rows remain. On PAGE_START
				// the items are cleared; otherwise earlier rows stay listed.
				if (array.length() == 0) {
					if (fragment.mode == FragmentLowerGuest.PAGE_START) {
						fragment.adapter!!.items = list
						fragment.adapter!!.notifyDataSetChanged()
					}
					(fragment.findCachedView(AppR.id.item_emp_tv) as TextView).text = result.getString("msg")
					(fragment.findCachedView(AppR.id.item_emp_view) as RelativeLayout).visibility =
							if (fragment.adapter!!.itemCount == 0) View.VISIBLE else View.GONE
				} else {
					// Each row becomes one GoodsEntity in response order.
					var j = 0
					val len = array.length()
					while (j < len) {
						val obj = array.getJSONObject(j)
						val entity = GoodsEntity()
						entity.brandid = obj.getInt("brandid")
						entity.brandname = obj.getString("brandname")
						// Stock and sold counts come as strings and are parsed; a non-numeric
						// value throws NumberFormatException.
						entity.curstock = Integer.parseInt(obj.getString("curstock"))
						entity.cursold = Integer.parseInt(obj.getString("cursold"))
						// Money is kept as the server's string without parsing.
						entity.money = obj.getString("money")
						list.add(entity)
						j++
					}
					// First page replaces the items, so 15 rows leave 15 listed; a later page
					// appends, so 20 plus 15 gives 35.
					if (fragment.mode == FragmentLowerGuest.PAGE_START) {
						fragment.adapter!!.items = list
					} else {
						fragment.adapter!!.items.addAll(list)
					}
					// The empty view is shown only when the adapter still has no items after the
					// update.
					fragment.adapter!!.notifyDataSetChanged()
					(fragment.findCachedView(AppR.id.item_emp_view) as RelativeLayout)
							.visibility =
							if (fragment.adapter!!.itemCount == 0)
								View.VISIBLE
							else
								View.GONE
				}
		} else if (!result!!.getBoolean("success")) {
			(fragment.findCachedView(AppR.id.item_emp_tv) as TextView?)?.text = result.getString("msg")
			(fragment.findCachedView(AppR.id.item_emp_view) as RelativeLayout?)?.visibility = View.VISIBLE
		}
	}

}
