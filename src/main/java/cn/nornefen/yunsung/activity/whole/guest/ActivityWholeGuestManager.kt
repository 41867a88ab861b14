/*
 * Drives a wholesale customer dashboard. onCreate connects the header, the time-range tabs, the
 * store picker, the search box and the refresh controls to listener objects, each given an integer
 * code. It then selects the first preset range, which sends the first statistics request. Each
 * preset range or store change updates startDate/endDate or store and calls loadStats, whose
 * StatsCallback fills in the counts and sales figures or reports the failure. A custom range only
 * opens a reusable dialog whose dates are picked through showDatePicker. Customer search is
 * separate: loadGuests pages results using the activity's counter and the search box text.
 */
package cn.nornefen.yunsung.activity.whole.guest

import android.app.ActionBar
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.base.ActivityCallbackRouter
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.views.DinTextView
import cn.nornefen.yunsung.views.ReboundScrollView

import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout

import app.request.GoodsUtils
import app.adapter2.SupplierAdapter
import app.jalvolix.ui.DatePickListener
import app.guest.ui.GuestManagerListener
import app.guest.ui.GuestManagerLoadCallback
import app.guest.ui.SearchTextWatcher
import app.guest.ui.WholeGuestManagerClickListener
import app.guest.ui.WholeGuestManagerSelectListener
import app.util.AppState
import app.util.ToastUtils
import graphics.ColorUtil

import java.util.Calendar
import java.util.Date

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

class ActivityWholeGuestManager : ActivityBase3() {

	companion object {
		const val ZERO_INDEX = 0

		// 分页加载客户搜索结果
		@JvmStatic
		fun loadGuests(manager: ActivityWholeGuestManager,
		               isClear: Boolean, isRefresh: Boolean) {
			// The offset is counter × 20, so counter 2 requests from row 40. The page size sent as
			// lmt comes from retryLimit, and the keyword is the current search text, which is
			// empty when the box is blank.
			val params = RequestParams(AppState.customerCListUrl)
			// company is formatted with %d, so it must be an integer. currentUser is dereferenced
			// with !!, so it must be set before a search starts.
			params.addBodyParameter("com", "%d".format(AppState.currentUser!!.company))
			params.addParameter("key", manager.findViewById<EditText>(R.id.wgm_search).text.toString())
			params.addParameter("off", (manager.counter * 20).toString())
			params.addParameter("lmt", manager.retryLimit.toString())
			// isClear and isRefresh are passed unchanged to GuestManagerLoadCallback, which
			// handles the response.
			x.http().post(params, GuestManagerLoadCallback(manager, isClear, isRefresh))
		}
	}

	// 店铺
	var store: StoreEntity? = null
	/**
	 * Assigned in onCreate before the search RecyclerView receives it; any access before that
	 * throws.
	 */
	lateinit var searchAdapter: SupplierAdapter

	// 日期
	var startDate: String? = null
	/**
	 * startDate (above) and endDate bound the range sent as salet. Both are yyyy-MM-dd strings
	 * written by the preset branches of selectTimeRange.
	 */
	var endDate: String? = null
	/**
	 * The dates shown in the custom-range dialog and read by showDatePicker as the picker's
	 * starting date. They are copied from the last preset range.
	 */
	var dialogStartDate: String? = null
	var dialogEndDate: String? = null

	/**
	 * Created on the first custom selection and reused afterwards, together with the two text
	 * views that show its dates.
	 */
	var timeDialog: Dialog? = null
	var dialogStartView: TextView? = null
	var dialogEndView: TextView? = null
	public override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_wholeguestmanager)
		setStatusBarColor(this, R.color.colorHead)
		setStatusBarDarkIcon(this, true)

		findViewById<DinTextView>(R.id.head_title).text = "客户管理"
		findViewById<AppCompatImageView>(R.id.head_back)
			.setOnClickListener(WholeGuestManagerClickListener(this, 0))
		findViewById<TextView>(R.id.head_more).run {
			text = "全部客户账目" // 顶部更多按钮
			visibility = View.GONE
			setOnClickListener(WholeGuestManagerSelectListener(this@ActivityWholeGuestManager, 3))
		}
		// 客户统计信息
		findViewById<TextView>(R.id.wgm_effect).setOnClickListener(WholeGuestManagerClickListener(this, 4))
		findViewById<TextView>(R.id.wgm_unEffect).setOnClickListener(WholeGuestManagerSelectListener(this, 4))
		findViewById<TextView>(R.id.wgm_new).setOnClickListener(WholeGuestManagerClickListener(this, 5))
		findViewById<TextView>(R.id.wgm_nonTrade).setOnClickListener(WholeGuestManagerSelectListener(this, 5))
		findViewById<TextView>(R.id.wgl_account).visibility = View.GONE
		findViewById<TextView>(R.id.wgm_all).setOnClickListener(WholeGuestManagerClickListener(this, 6))
		findViewById<SwipeRefreshLayout>(R.id.wgm_sl)
			.setOnRefreshListener(ActivityCallbackRouter(this, 23))
		// 店铺
		findViewById<TextView>(R.id.wgm_st).setOnClickListener(WholeGuestManagerClickListener(this, 7))
		findViewById<TextView>(R.id.itemNetWrong_retry).run {
			setOnClickListener(WholeGuestManagerSelectListener(this@ActivityWholeGuestManager, 6))
		}
		// 日期选择
		findViewById<TextView>(R.id.headTime_t1).run {
			text = this@ActivityWholeGuestManager.context.getString(R.string.current5)
			setOnClickListener(WholeGuestManagerSelectListener(this@ActivityWholeGuestManager, 0))
		}
		findViewById<TextView>(R.id.headTime_t2).run {
			text = this@ActivityWholeGuestManager.context.getString(R.string.current10)
			setOnClickListener(WholeGuestManagerClickListener(this@ActivityWholeGuestManager, 1))
		}
		findViewById<TextView>(R.id.headTime_t3).run {
			text = this@ActivityWholeGuestManager.context.getString(R.string.current20)
			setOnClickListener(WholeGuestManagerSelectListener(this@ActivityWholeGuestManager, 1))
		}
		findViewById<TextView>(R.id.headTime_t4).run {
			text = this@ActivityWholeGuestManager.context.getString(R.string.current30)
			setOnClickListener(WholeGuestManagerClickListener(this@ActivityWholeGuestManager, 2))
		}
		findViewById<TextView>(R.id.headTime_t5).run {
			text = "自定义"
			setOnClickListener(WholeGuestManagerSelectListener(this@ActivityWholeGuestManager, 2))
		}
		// 搜索建议
		findViewById<RecyclerView>(R.id.wgm_searchRv).run {
			layoutManager = LinearLayoutManager(this@ActivityWholeGuestManager.context, RecyclerView.VERTICAL, false)
		}
		findViewById<EditText>(R.id.wgm_search).hint = "快速搜索客户关键字"
		searchAdapter = SupplierAdapter(this, GuestManagerListener(this))
		findViewById<RecyclerView>(R.id.wgm_searchRv).adapter = searchAdapter
		// The search panel is sized to full screen width and two fifths of screen height; a
		// 1080×2000 px screen gives 1080×800.
		findViewById<RelativeLayout>(R.id.wgm_searchView2).layoutParams = LinearLayout.LayoutParams(
			displayMetrics.widthPixels, displayMetrics.heightPixels * 2 / 5)
		// The statistics area stays hidden until StatsCallback receives its first successful
		// response.
		findViewById<ReboundScrollView>(R.id.mains).visibility = View.GONE
		findViewById<RelativeLayout>(R.id.wgm_searchView).tag = false
		setSoftKeyBoardListener(GuestManagerListener(this))
		findViewById<EditText>(R.id.wgm_search).addTextChangedListener(SearchTextWatcher(this))
		findViewById<PullToRefreshLayout>(R.id.wgm_searchPl).setRefreshListener(GuestManagerListener(this))
		findViewById<View>(R.id.wgm_searchBg).setOnClickListener(WholeGuestManagerClickListener(this, 3))
		findViewById<TextView>(R.id.item_emp_tv).text = "没有查询到客户哦~"
		setupFloatButton()
		// loadStats dereferences store with !!, so it is assigned before selectTimeRange(0) sends
		// the first request.
		store = StoreEntity()
		selectTimeRange(0)
	}

	public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Only request code 434 is handled here. Any other code, or a result without a "data"
		// extra, leaves the store and statistics unchanged.
		if (requestCode == 434) {
			val re = data?.getSerializableExtra("data") // 获取门店
			if (re != null) {
				// The extra is cast to StoreEntity; a Serializable of any other type throws
				// ClassCastException.
				store = re as StoreEntity
				findViewById<TextView>(R.id.wgm_st).text = store!!.stname
				// Reloads with the loading dialog, using the store just picked and the current
				// date range.
				loadStats(false)
			}
		}
	}

	/**
	 * Codes 0–3 select preset ranges ending today and reload the statistics. Any other code opens
	 * the custom dialog and returns without loading. Highlighting runs only for 0–3, so
	 * headTime_t5 is cleared there and never set, and a custom choice keeps the previous
	 * highlight.
	 */
	fun selectTimeRange(i: Int) {
		if(i <= 3) {
			findViewById<TextView>(R.id.headTime_t1).isSelected = i == 0
			findViewById<TextView>(R.id.headTime_t2).isSelected = i == 1
			findViewById<TextView>(R.id.headTime_t3).isSelected = i == 2
			findViewById<TextView>(R.id.headTime_t4).isSelected = i == 3
			findViewById<TextView>(R.id.headTime_t5).isSelected = i == 4
		}
		when(i) {
			0 -> {
				endDate = "%tF".format(Date())
				// %tF gives yyyy-MM-dd. Going back 4 days gives a range that includes today and
				// spans five calendar days. The 9, 19 and 29 offsets below give 10, 20 and 30
				// days.
				startDate = "%tF".format(Calendar.getInstance().run { add(Calendar.DATE, -4); time})
			}
			1 -> {
				endDate = "%tF".format(Date())
				startDate = "%tF".format(Calendar.getInstance().run { add(Calendar.DATE, -9); time})
			}
			2 -> {
				endDate = "%tF".format(Date())
				startDate = "%tF".format(Calendar.getInstance().run { add(Calendar.DATE, -19); time})
			}
			3 -> {
				endDate = "%tF".format(Date())
				startDate = "%tF".format(Calendar.getInstance().run { add(Calendar.DATE, -29); time})
			}
			else -> {
				// 自定义：只弹出日期对话框，不在此处加载
				if(timeDialog == null) {
					timeDialog = Dialog(context, R.style.dialog)
					val view = LayoutInflater.from(context).inflate(R.layout.dialog_time, null)
					// The inflated view is sized to 2/3 of screen width and 300 px high. The
					// window attributes set after show() below then size the dialog window itself:
					// on a screen 1080 px wide it becomes 864 px wide and 1080 px tall.
					view.layoutParams = ActionBar.LayoutParams(
						displayMetrics.widthPixels * 2 / 3, 300)
					timeDialog!!.setContentView(view)
					dialogStartView = view.findViewById(R.id.dialog_time_ds)
					dialogEndView = view.findViewById(R.id.dialog_time_de)
					view.findViewById<View>(R.id.dialog_time_cancel)
						.setOnClickListener(WholeGuestManagerClickListener(this, 8))
					view.findViewById<View>(R.id.dialog_time_sure)
						.setOnClickListener(WholeGuestManagerSelectListener(this, 7))
					dialogStartView!!.setOnClickListener(WholeGuestManagerClickListener(this, 9))
					dialogEndView!!.setOnClickListener(WholeGuestManagerSelectListener(this, 8))
					// Taps outside the dialog do not close it.
					timeDialog!!.setCanceledOnTouchOutside(false)
				}
				// Refreshed on every opening, so the dialog shows the current dialogStartDate and
				// dialogEndDate.
				dialogStartView!!.text = dialogStartDate
				dialogEndView!!.text = dialogEndDate
				timeDialog!!.show()
				// The attributes are changed after show(), when the window is in use. The height
				// is taken from the screen width, not the screen height.
				val params = timeDialog!!.window!!.attributes
				params.height = displayMetrics.widthPixels
				params.width = displayMetrics.widthPixels * 4 / 5
				timeDialog!!.window!!.attributes = params
				return
			}
		}
		// Only preset ranges reach this point. They reseed the dialog dates, so a later custom
		// pick starts from the last preset range.
		dialogStartDate = startDate
		dialogEndDate = endDate
		loadStats(false)
	}

	/**
	 * With isRefresh true no loading dialog is shown, and StatsCallback.onFinished stops the swipe
	 * spinner instead of dismissing the dialog. Each mode is undone by its matching branch.
	 */
	fun loadStats(isRefresh: Boolean) {
		if(!isRefresh) showLoadingDialog()
		// While flagL is set, the full-screen network error view may be visible, so it is hidden
		// before the request is retried.
		if(flagL) findViewById<RelativeLayout>(R.id.itemNetWrong_view)?.visibility = View.GONE
		val params = RequestParams(AppState.customerviewHomeUrl)
		GoodsUtils.addCompanyParam(AppState.currentUser, params, "com")
		// A store id of -1 is sent as an empty st value. Any other id is sent as its decimal text,
		// so 12 becomes "12".
		params.addBodyParameter("st", if (store!!.id != -1) {
			"%d".format(store!!.id)
		} else {
			""
		})
		// The range is sent as start@end: two yyyy-MM-dd dates joined by @.
		params.addBodyParameter("salet", "%s@%s".format(startDate, endDate))
		x.http().post(params, StatsCallback(isRefresh, this))
	}

	/**
	 * Holds the mode and the activity for one statistics request. onFinished closes whichever
	 * indicator loadStats opened.
	 */
	class StatsCallback(val isRefresh: Boolean,
	                    val manager: ActivityWholeGuestManager)
		: Callback.CommonCallback<JSONObject> {
		override fun onSuccess(jsonObj: JSONObject?) {
			// A false success flag passes the server's msg to handleLoginError and leaves the
			// figures already on screen unchanged.
			if (jsonObj!!.getBoolean("success")) {
				// Clearing flagL makes later failures show a toast instead of the full-screen
				// error view.
				manager.flagL = false
				manager.findViewById<ReboundScrollView>(R.id.mains).visibility = View.VISIBLE
				// Values are read with getInt and getString, which throw JSONException when a key
				// is missing or has the wrong type. A count of 12 shows as 有效客户 12 ▸.
				val stt = jsonObj.getJSONObject("data")
				manager.findViewById<TextView>(R.id.wgm_effect).text =
					"有效客户 %d ▸".format(stt.getInt("valid"))
				manager.findViewById<TextView>(R.id.wgm_unEffect).text =
					"无效客户 %d ▸".format(stt.getInt("invalid"))
				manager.findViewById<TextView>(R.id.wgm_all).text =
					"批发客户 %d ▸".format(stt.getInt("totalnum"))
				manager.findViewById<TextView>(R.id.wgm_new).text =
					"新增客户 %d ▸".format(stt.getInt("new"))
				manager.findViewById<TextView>(R.id.wgm_nonTrade).text =
					"无交易客户 %d ▸".format(stt.getInt("nontrade"))
				manager.findViewById<TextView>(R.id.wgm_hnum).text = stt.getString("creditHistory")
				stt.getJSONObject("sale").let {
					manager.findViewById<TextView>(R.id.wgm_outAllMoney).text = it.getString("outmoney")
					manager.findViewById<TextView>(R.id.wgm_effMoney).text = it.getString("turnover")
					manager.findViewById<TextView>(R.id.wmg_outAllNum).text = it.getString("outnum")
					manager.findViewById<TextView>(R.id.wgm_effAllNum).text = it.getString("num")
					manager.findViewById<TextView>(R.id.wgm_gx).text = it.getString("profit")
					manager.findViewById<TextView>(R.id.wgm_qMoney).text = it.getString("curcredit")
					// creditpercent and frequency are read as ints and shown as plain whole
					// numbers.
					manager.findViewById<TextView>(R.id.wgm_qPercent).text = "%d".format(it.getInt("creditpercent"))
					manager.findViewById<TextView>(R.id.wgm_pc).text = "%d".format(it.getInt("frequency"))
				}
				// Both return figures show a fixed notice in the divider color instead of server
				// data.
				manager.findViewById<TextView>(R.id.wgm_returnNum).text = "此功能未开放"
				manager.findViewById<TextView>(R.id.wgm_returnBi).text = "此功能未开放"
				manager.findViewById<TextView>(R.id.wgm_returnNum).setTextColor(ColorUtil.getColor(R.color.colorDiver, manager.context))
				manager.findViewById<TextView>(R.id.wgm_returnBi).setTextColor(ColorUtil.getColor(R.color.colorDiver, manager.context))
			} else {
				manager.handleLoginError(jsonObj.getString("msg"))
			}
		}

		override fun onError(ex: Throwable?, isOnCallback: Boolean) {
			// While flagL is set, a failure shows the retry view, whose retry button is wired in
			// onCreate. Otherwise it shows a toast.
			if (manager.flagL) {
				manager.findViewById<RelativeLayout>(R.id.itemNetWrong_view)?.visibility = View.VISIBLE
			} else {
				ToastUtils.showToast(manager.context, 2, manager.context.getString(R.string.netWrong))
			}
		}

		override fun onFinished() {
			if (isRefresh) {
				manager.findViewById<SwipeRefreshLayout>(R.id.wgm_sl).isRefreshing = false
			} else {
				manager.dismissLoadingDialog()
			}
		}
		override fun onCancelled(cex: Callback.CancelledException?) {}
	}

	/**
	 * Flag 0 edits the start date and any other value edits the end date; DatePickListener
	 * receives the same flag. The chosen dialog date must be text that dateFormat can parse.
	 * Calendar.MONTH is zero-based, which matches what DatePickerDialog expects.
	 */
	fun showDatePicker(flag: Int) {
		val calendar = Calendar.getInstance()
		val date = if(flag == 0) dialogStartDate else dialogEndDate
		calendar.time = dateFormat.parse(date)
		DatePickerDialog(this, DatePickListener(flag, this, 7), calendar[Calendar.YEAR],
			calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]).show()
	}

}
