/*
 * Shows a paged sales-rank list from AppConfig.branchBstock, requested with type "cus" for the
 * hosting ActivityWholeLowerScan's date range. The flow matches the goods fragment:
 * onActivityCreated sets up the views, the listeners and a "lower" receiver, then loads page one.
 * LowerGuestCallback parses brand rows into the SalesRankAdapter. This fragment answers only to
 * tab index 3, held in type. Views are cached by id until onDestroyView.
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

import app.adapter3.SalesRankAdapter
import app.callback.BaseFragment
import app.listener2.LowerGuestRefreshListener
import app.clickhandler.SwitchClickListener
import app.request.GoodsUtils
import app.util.AppConfig

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R as AppR

import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout

import org.xutils.http.RequestParams
import org.xutils.x

import unnamed.CommonUtils

class FragmentLowerGuest : BaseFragment() {

	companion object {
		/**
		 * A mode value of 0 means the first page: offset 0 is sent, and the callback replaces the
		 * items rather than appending to them.
		 */
		const val PAGE_START = 0
	}


	var adapter: SalesRankAdapter? = null
	private var request: org.xutils.common.Callback.Cancelable? = null
	/**
	 * Set in onActivityCreated and read without a null check by loadData and the receiver, so it
	 * must be assigned before either runs.
	 */
	private var activity:ActivityWholeLowerScan? = null

	val viewCache: MutableMap<Int, View> = mutableMapOf()

	/**
	 * Compared with the activity's currentTab, so a "lower" broadcast reloads this list only while
	 * tab 3 is current.
	 */
	val type = 3

	private val lowerReceiver = object : BroadcastReceiver() {
		override fun onReceive(context: Context, intent: Intent) {
			if (CommonUtils.isIntentAction(intent, "lower")) {
				// A broadcast received while another tab is current leaves this list as it is.
				if (type == activity!!.currentTab) {
					mode = PAGE_START
					loadData(false, false, true)
				}
			}
		}
	}

	/**
	 * showLoading controls only the progress dialog for a plain load; refresh and loadMore tell
	 * LowerGuestCallback which pull indicator to finish.
	 */
	fun loadData(refresh: Boolean, loadMore: Boolean, showLoading: Boolean) {
		if (!refresh && !loadMore && showLoading) {
			showProgress()
		}
		if (activeView) {
			(findCachedView(AppR.id.itemNetWrong_view) as RelativeLayout).visibility = View.GONE
		}
		val param = RequestParams(AppConfig.branchBstock)
		GoodsUtils.addCompanyParam(AppConfig.currentUser, param, "com")
		param.addBodyParameter("salet", String.format("%s@%s", activity!!.queryStartDate, activity!!
			    .queryEndDate))
		// Offset is mode times limit; with limit 20, mode 1 sends off 20 and lmt 20.
		param.addBodyParameter("off", (mode * limit).toString())
		param.addBodyParameter("lmt", limit.toString())
		// "cus" is the only body value that differs from the goods request in FragmentLowerCode.
		param.addBodyParameter("type", "cus")
		request = x.http().post(param, LowerGuestCallback(refresh, this, loadMore))
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		// Cast without a null check; a host that is not ActivityWholeLowerScan throws here.
		activity = getActivity() as ActivityWholeLowerScan
		(findCachedView(AppR.id.itemNetWrong_retry) as TextView).setOnClickListener(SwitchClickListener(24, this))
		(findCachedView(AppR.id.if_pl) as PullToRefreshLayout).setRefreshListener(LowerGuestRefreshListener(this))
		(findCachedView(AppR.id.if_rv) as RecyclerView).layoutManager = LinearLayoutManager(context!!, RecyclerView.VERTICAL, false)
		// Paired with unregisterReceiver in onDestroy.
		getActivity()!!.registerReceiver(lowerReceiver, IntentFilter("lower"))
		adapter = SalesRankAdapter(getActivity()!!, LowerGuestRefreshListener(this))
		(findCachedView(AppR.id.if_rv) as RecyclerView).adapter = adapter
		// Reset to the first page so the initial load replaces any existing items.
		mode = PAGE_START
		loadData(false, false, true)
	}

	override fun clearCache() {
		viewCache.clear()
	}

	//按id缓存查找到的视图
	fun findCachedView(id: Int): View? {
		// Only non-null lookups are cached, so ids looked up before onCreateView are retried
		// later.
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
		// Cancels the in-flight request before the view is destroyed, then clears the cache of
		// views from that layout.
		request?.cancel()
		super.onDestroyView()
		clearCache()
	}

}
