/*
 * Shows a paged list of goods from AppConfig.branchBstock, requested with type "comm" and limited
 * to the date range of the hosting ActivityWholeLowerScan. onActivityCreated connects the retry
 * view, the pull-to-refresh listener, the RecyclerView and a "lower" broadcast receiver, then
 * loads the first page. LowerCodeCallback takes each response and fills the GoodsAdapter. The
 * activity field must be set before loadData runs, because the date range and current tab are read
 * through it. Looked-up views stay in viewCache until onDestroyView clears it.
 */
package cn.nornefen.yunsung.activity.yuncang.lowerguest

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.adapter3.GoodsAdapter
import app.callback.BaseFragment
import app.listener2.LowerCodeItemListener
import app.request.GoodsUtils
import app.sale.listeners.DispatchClickListener
import app.util.AppConfig

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R as AppR

import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout

import org.xutils.http.RequestParams
import org.xutils.x

import unnamed.CommonUtils

//仅查询商品
class FragmentLowerCode : BaseFragment() {

	companion object {
		/**
		 * Value of mode that makes loadData send offset 0 and makes the callback replace the
		 * adapter's items instead of appending to them.
		 */
		const val PAGE_START = 0
	}


	/**
	 * Assigned in onActivityCreated; loadData and the receiver dereference it with !!, so neither
	 * may run before that.
	 */
	private var activity:ActivityWholeLowerScan? = null
	var adapter: GoodsAdapter? = null
	/**
	 * Handle of the most recent request, kept so onDestroyView can cancel it.
	 */
	private var request: org.xutils.common.Callback.Cancelable? = null

	val viewCache = mutableMapOf<Int, View>()

	private val lowerReceiver = object : BroadcastReceiver() {
		override fun onReceive(context: Context, intent: Intent) {
			if (CommonUtils.isIntentAction(intent, "lower")) {
				// Reloads from the first page only while tab 0 is the activity's current tab; a
				// broadcast that arrives while another tab is shown is ignored.
				if (activity!!.currentTab == 0) {
					mode = PAGE_START
					loadData(false, false)
				}
			}
		}
	}

	/**
	 * refresh and loadMore are passed on to LowerCodeCallback, whose onFinished uses them to pick
	 * which indicator to stop; the progress dialog appears only for a plain load with isShow true.
	 */
	fun loadData(refresh: Boolean, loadMore: Boolean, isShow:Boolean = true) {
		if (!refresh && !loadMore && isShow) {
			showProgress()
		}
		// While activeView is set, the network-error view is hidden before the new request is
		// sent.
		if (activeView) {
			(findCachedView(AppR.id.itemNetWrong_view) as RelativeLayout).visibility = View.GONE
		}
		val param = RequestParams(AppConfig.branchBstock)
		GoodsUtils.addCompanyParam(AppConfig.currentUser, param, "com")
		// Start and end dates are joined by "@", so start A and end B are sent as "A@B".
		param.addBodyParameter("salet", String.format("%s@%s", activity!!.queryStartDate, activity!!
			    .queryEndDate))
		// The offset is mode times limit, so mode 2 with limit 20 sends off 40 and lmt 20.
		param.addBodyParameter("off", (mode * limit).toString())
		param.addBodyParameter("lmt", limit.toString())
		param.addBodyParameter("type", "comm")
		request = x.http().post(param, LowerCodeCallback(refresh, this, loadMore))
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		activity = getActivity()!! as ActivityWholeLowerScan
		(findCachedView(AppR.id.itemNetWrong_retry) as TextView).setOnClickListener(DispatchClickListener(24, this))
		(findCachedView(AppR.id.if_pl) as PullToRefreshLayout).setRefreshListener(LowerCodeItemListener(this))
		(findCachedView(AppR.id.if_rv) as RecyclerView).layoutManager = LinearLayoutManager(context!!, RecyclerView.VERTICAL, false)
		// Registered here and unregistered in onDestroy.
		getActivity()!!.registerReceiver(lowerReceiver, IntentFilter("lower"))
		adapter = GoodsAdapter(getActivity()!!, LowerCodeItemListener(this))
		(findCachedView(AppR.id.if_rv) as RecyclerView).adapter = adapter
		mode = PAGE_START
		loadData(false, false)
	}

	override fun clearCache() {
		viewCache.clear()
	}

	//按id缓存查找到的视图
	fun findCachedView(id: Int): View? {
		// A failed lookup returns null and is not cached, so a call made before the view exists is
		// retried on the next call.
		var view = viewCache[id]
		if (view == null) {
			view = getView()?.findViewById<View>(id)
			if (view != null) {
				viewCache[id] = view
			}
		}
		return view
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.fragment_if_if, container, false)
	}

	override fun onDestroy() {
		super.onDestroy()
		if (lowerReceiver != null) {
			getActivity()!!.unregisterReceiver(lowerReceiver)
		}
	}

	override fun onDestroyView() {
		// The pending request is cancelled before the view goes away, and the cache is cleared
		// afterwards so it holds no views from the old layout.
		request?.cancel()
		super.onDestroyView()
		clearCache()
	}

}
