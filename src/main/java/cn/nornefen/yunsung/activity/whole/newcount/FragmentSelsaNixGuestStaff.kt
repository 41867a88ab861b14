/*
 * Shows a paged list of wholesale statistics per customer or per guide inside ActivityNewSelsaNix,
 * reading every filter (dates, groups, brands, stores, tab) from that activity. A "selsaNix"
 * broadcast triggers resetAndLoad when the activity's dateRangeIndex matches this fragment's
 * userType. loadData builds the request, posts it and fills whichever adapter is in use. On the
 * first page it also writes summary totals back to the activity and calls updateTotals. Paging
 * state lives in mode, which resetAndLoad sets to PAGE_START before a fresh load.
 */
package cn.nornefen.yunsung.activity.whole.newcount

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import app.adapter2.GoodsCountAdapter
import app.adapter2.StatisticsAdapter
import app.callback.BaseFragment
import app.util.AppState
import app.util.ToastUtils
import app.wholesale.listener.GuestStaffItemClickListener
import app.wholesale.listener.SelsaNixGuestStaffListener

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.GoodsEntity

import kotlinx.android.synthetic.main.fragment_selsanix_guest.*

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

import unnamed.CommonUtils

class FragmentSelsaNixGuestStaff: BaseFragment() {

	// 371 = customer statistics ("cus"), 372 = guide statistics ("guide")
	var userType = 371
	/**
	 * Used only when userType is 372; it stays null until onActivityCreated builds it.
	 */
	var guideAdapter: GoodsCountAdapter? = null
	/**
	 * Used only when userType is 371; it stays null until onActivityCreated builds it.
	 */
	var customerAdapter: StatisticsAdapter? = null

	/**
	 * Registered in onActivityCreated and unregistered in onDestroy, so it can fire after the view
	 * is gone; the null view check guards the synthetic view lookups.
	 */
	val mReceiver: BroadcastReceiver = object: BroadcastReceiver() {
		override fun onReceive(context: Context?, intent: Intent?) {
			if(CommonUtils.isIntentAction(intent, "selsaNix")) {
				if(view == null) return
				// The customer list reacts only to dateRangeIndex 4 and the guide list only to 5;
				// any other index leaves this fragment untouched.
				if((activity as ActivityNewSelsaNix).dateRangeIndex == 4 && userType == 371) {
					// The tip shows for tabs 5, 6, 11 and 12, the same set for which loadData
					// sends srt 0.
					wcg_tip.visibility =
							if(((activity as ActivityNewSelsaNix).tabIndex == 5 || (activity as ActivityNewSelsaNix).tabIndex == 6
											|| (activity as ActivityNewSelsaNix).tabIndex == 11 || (activity as ActivityNewSelsaNix).tabIndex == 12)) View.VISIBLE
							else View.GONE
					// A missing "type" extra counts as 34; such a broadcast is skipped while
					// active is false, and any other type always reloads.
					if(intent?.getIntExtra("type", 34) == 34 && !active) return
					resetAndLoad()
				}else if((activity as ActivityNewSelsaNix).dateRangeIndex == 5 && userType == 372) {
					if(intent?.getIntExtra("type", 34) == 34 && !active) return
					resetAndLoad()
				}
			}
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.fragment_selsanix_guest, container,  false)
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		//注册通知
		activity!!.registerReceiver(mReceiver, IntentFilter("selsaNix"))

		wcg_pl.setRefreshListener(SelsaNixGuestStaffListener(this))
		wcg_rv.apply {
			layoutManager = LinearLayoutManager(this@FragmentSelsaNixGuestStaff.context, LinearLayoutManager.VERTICAL, false)
			// Both adapters are built but only one is attached, so the receiver and the callback
			// must pick the same one by userType.
			guideAdapter = GoodsCountAdapter(activity!!, SelsaNixGuestStaffListener(this@FragmentSelsaNixGuestStaff))
			customerAdapter = StatisticsAdapter(this@FragmentSelsaNixGuestStaff.context!!, GuestStaffItemClickListener(this@FragmentSelsaNixGuestStaff))
			guideAdapter!!.mode = userType
			// The adapter is chosen once from userType, so userType has to be set before this
			// method runs.
			adapter = if(userType == 371) customerAdapter else guideAdapter
		}

		wcg_tip.visibility =
				if((activity as ActivityNewSelsaNix).tabIndex == 5 || (activity as ActivityNewSelsaNix).tabIndex == 6
						|| (activity as ActivityNewSelsaNix).tabIndex == 11 || (activity as ActivityNewSelsaNix).tabIndex == 12) View.VISIBLE
				else View.GONE
		item_emp_tv.text = "没有批发交易数据哦~"
	}

	override fun onDestroy() {
		super.onDestroy()
		activity!!.unregisterReceiver(mReceiver)
	}

	private fun resetAndLoad() {
		// Resetting to PAGE_START makes onSuccess replace the items and refresh the totals instead
		// of appending.
		mode = PAGE_START
		loadData(isLoading = false, isRefreshing = false)
	}

	/**
	 * With both flags false a blocking progress dialog is shown; onFinished closes whichever
	 * indicator matches the flags.
	 */
	fun loadData(isLoading: Boolean, isRefreshing: Boolean) {
		if(!isLoading && !isRefreshing) showProgress()
		if(active) {
			itemNetWrong_view.visibility = View.GONE
		}
		// Empty when no group name is chosen or "ALL" is among them; otherwise the names are
		// joined with commas and the trailing comma is cut, e.g. ["A","B"] gives "A,B".
		val yr = if((activity as ActivityNewSelsaNix).groupNames.contains("ALL") || (activity as ActivityNewSelsaNix).groupNames.size == 0) ""
		else (activity as ActivityNewSelsaNix).groupNames.run {
			val sb = StringBuilder()
			forEach { name ->
				sb.append("$name,")
			}
			sb.toString().substring(0, sb.toString().length - 1)
		}
		// Built the same way as yr, but from brandNames.
		val ss = if((activity as ActivityNewSelsaNix).brandNames.contains("ALL") || (activity as ActivityNewSelsaNix).brandNames.size == 0) ""
		else (activity as ActivityNewSelsaNix).brandNames.run {
			val sb = StringBuilder()
			forEach { name ->
				sb.append("$name,")
			}
			sb.toString().substring(0, sb.toString().length - 1)
		}
		// "0" when no store is selected or the id -1 entry is selected; otherwise the ids are
		// joined, e.g. stores 3 and 7 give "3,7".
		val st =
			if((activity as ActivityNewSelsaNix).storeSelection.find { it.id == -1 } == null && (activity as ActivityNewSelsaNix).storeSelection.size != 0) {
				val sb = StringBuilder()
				(activity as ActivityNewSelsaNix).storeSelection.forEach { st ->
					sb.append("${st.id},")
				}
				sb.toString().substring(0, sb.toString().length - 1)
			}else "0"
		// Kept so the callback can write the totals back to the activity.
		val count = activity as ActivityNewSelsaNix
		val params = RequestParams(AppState.wholeStatWSTatUrl).apply {
			addParameter("com", AppState.currentUser!!.company.toString())
			addParameter("st", st)
			// The offset is a fixed 20 rows per page, e.g. mode 2 sends "40".
			addParameter("off", (mode * 20).toString())
			addParameter("lmt", limit.toString())
			addParameter("type",
				if(userType == 371) "cus"
				else "guide")
			// Empty when the id -1 group is selected or no group is selected; otherwise the group
			// ids are comma-joined.
			addParameter("cgid",
					if((activity as ActivityNewSelsaNix).groupSelection.find { group -> group.id == -1 } != null || (activity as ActivityNewSelsaNix).groupSelection.size == 0) ""
					else (activity as ActivityNewSelsaNix).groupSelection.run {
						val sb = StringBuilder()
						forEach { group ->
							sb.append("%d,".format(group.id))
						}
						sb.toString().substring(0, sb.toString().length - 1)
					})
			// The start and end dates are sent as one value joined by "@".
			addParameter("ctm", "${(activity as ActivityNewSelsaNix).startDate}@${(activity as ActivityNewSelsaNix).endDate}")
			addBodyParameter("yr", yr)
			addBodyParameter("ss", ss)
			// In customer mode tabs 5, 6, 11 and 12 send 0 and other tabs send tabIndex; guide
			// mode always sends tabIndex.
			addBodyParameter("srt",
				if(userType == 371) {
					if((activity as ActivityNewSelsaNix).tabIndex == 5
						|| (activity as ActivityNewSelsaNix).tabIndex == 6
						|| (activity as ActivityNewSelsaNix).tabIndex == 11
						|| (activity as ActivityNewSelsaNix).tabIndex == 12
					) "%d".format(0)
					else "%d".format((activity as ActivityNewSelsaNix).tabIndex)
				}else "%d".format((activity as ActivityNewSelsaNix).tabIndex)
			)
		}
		x.http().post(params, object : Callback.CommonCallback<JSONObject> {
			override fun onSuccess(result: JSONObject?) {
				val dataList = ArrayList<GoodsEntity>()
				val success = result!!.getBoolean("success")
				if(success) {
					// Once a load succeeds, active turns false; later type-34 broadcasts are then
					// ignored, and network errors show a toast instead of the error view.
					active = false
					val obj = result.getJSONObject("data")
					// Guide rows carry totals split into wholesale and retail; customer rows carry
					// an id, a name, a bill count and only wholesale figures.
					if(userType == 372) {
						val ja = obj.getJSONArray("list")
						for(index in 0 until ja.length()) {
							val jb = ja.getJSONObject(index)
							dataList.add(GoodsEntity().apply {
								guide = jb.getString("guide")
								account = jb.getString("account")
								numTotal = jb.getString("numTotal")
								moneyTotal = jb.getString("moneyTotal")
								numWhole = jb.getString("numWhole")
								numRetail = jb.getString("numRetail")
								moneyWhole = jb.getString("moneyWhole")
								moneyRetail = jb.getString("moneyRetail")
							})
						}
					}else {
						val ja = obj.getJSONArray("list")
						for(index in 0 until ja.length()) {
							val jb = ja.getJSONObject(index)
							dataList.add(GoodsEntity().apply {
								id = jb.getInt("id")
								cusname = jb.getString("cusname")
								numWhole = jb.getString("numWhole")
								bills = jb.getInt("bills")
								moneyWhole = jb.getString("moneyWhole")
							})
						}
					}
					// Only the first page replaces the list and reads "stat"; that object's values
					// arrive as strings and are parsed before being stored on the activity.
					if(mode == PAGE_START) {
						if(userType == 371) customerAdapter!!.items = dataList else guideAdapter!!.items = dataList
						obj.getJSONObject("stat").apply {
							val numWhole = getString("numWhole").toInt()
							val moneyWhole = getString("moneyWhole").toDouble()
							val numRetail = getString("numRetail").toInt()
							val moneyRetail = getString("moneyRetail").toDouble()
							val numTotal = getString("numTotal").toInt()
							val moneyTotal = getString("moneyTotal").toDouble()

							count.apply {
								allMoney = moneyTotal
								allNum = numTotal
								wholesaleMoney = moneyWhole
								wholesaleNum = numWhole
								retailMoney = moneyRetail
								retailNum = numRetail
							}
							count.updateTotals()
						}
					}else {
						// Later pages are appended to the current items.
						if(userType == 371) customerAdapter!!.items.addAll(dataList)
						else guideAdapter!!.items.addAll(dataList)
					}
					(if(userType == 371) customerAdapter else guideAdapter)!!.notifyDataSetChanged()
					// The empty view follows the item count of the adapter in use, so it also
					// reflects items kept from earlier pages.
					item_emp_view.visibility =
						if(if(userType == 371) customerAdapter!!.itemCount == 0
						else guideAdapter!!.itemCount == 0) View.VISIBLE else View.GONE
				}else if(!success) showServerError(result.getString("msg"))
			}
			override fun onError(ex: Throwable?, isOnCallback: Boolean) {
				// Before the first success, the inline network-error view is shown; after it, only
				// a toast appears.
				if(active) itemNetWrong_view.visibility = View.VISIBLE
				else ToastUtils.showToast(context, 2, context!!.getString(R.string.netWrong))
			}
			override fun onCancelled(cex: Callback.CancelledException?) {}
			// Runs after both success and error, so the indicator opened for this request is
			// always closed.
			override fun onFinished() {
				when {
					isLoading -> wcg_pl.finishRefresh()
					isRefreshing -> wcg_pl.finishLoadMore()
					else -> dismissProgress() } }
		})
	}

	companion object {
		/**
		 * The page index of the first page; it is also the value that marks a full reload in
		 * onSuccess.
		 */
		const val PAGE_START = 0
	}

}
