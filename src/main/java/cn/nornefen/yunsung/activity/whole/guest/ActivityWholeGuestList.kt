/*
 * Shows a paged list of customers for one category and date range, loaded from the server and
 * filtered by a search box and a store. The category and starting range come from the launching
 * intent. onCreate wires the views and then calls initDateRange, which matches the range to a
 * preset or keeps it as custom. Every change of range, store or search ends in requestList, which
 * posts the filter and fills or extends the adapter. counter, retryLimit and flagL come from the
 * base class and carry paging and first-load state between calls.
 */
package cn.nornefen.yunsung.activity.whole.guest

import android.app.ActionBar
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import app.callback.DispatchingListener

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.base.DatePickerHandler
import cn.nornefen.yunsung.activity.base.EditorActionHandler
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.entity.SupplierEntity

import app.request.GoodsUtils

import app.adapter2.SupplierAdapter3

import java.util.ArrayList
import java.util.Calendar
import java.util.Date

import app.guest.ui.GuestListActionClickListener
import app.guest.ui.GuestListClickListener2
import app.guest.ui.SearchTextWatcher2
import app.guest.ui.WholeGuestListListener

import kotlinx.android.synthetic.main.activity_wholeguestlist.*

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

import app.util.ToastUtils
import app.util.AppState

import unnamed.CommonUtils

class ActivityWholeGuestList : ActivityBase3() {

	lateinit var adapter: SupplierAdapter3
	/**
	 * Range actually sent as "salet"; the *Text fields below mirror the last committed range and
	 * prefill the custom-range dialog and date pickers.
	 */
	var startDate: String? = null
	var endDate: String? = null
	/**
	 * Customer category from the intent extra "type" (default 1); it picks the title, the adapter
	 * mode and the "vt" parameter.
	 */
	var type = 1
	var startDateText: String? = null
	var endDateText: String? = null
	/**
	 * Built once on first use of the custom range and reused afterwards, along with its two date
	 * views.
	 */
	var	timeDialog: Dialog? = null
	var startDateView: TextView? = null
	var endDateView: TextView? = null
	var store: StoreEntity? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_wholeguestlist)
		setStatusBarDarkIcon(this, true)
		setStatusBarColor(this, R.color.colorHead)

		head_back.setOnClickListener(GuestListClickListener2(this, 0))
		wgl_st.setOnClickListener(GuestListActionClickListener(this, 0))
		wgl_st.visibility = View.GONE
		headTime_view.visibility = View.GONE
		headTime_t1.text = context.getString(R.string.current5)
		headTime_t2.text = context.getString(R.string.current10)
		headTime_t3.text = context.getString(R.string.current20)
		headTime_t4.text = context.getString(R.string.current30)
		headTime_t5.text = "自定义"
		headTime_t1.setOnClickListener(GuestListClickListener2(this, 1))
		headTime_t2.setOnClickListener(GuestListActionClickListener(this, 1))
		headTime_t3.setOnClickListener(GuestListClickListener2(this, 2))
		headTime_t4.setOnClickListener(GuestListActionClickListener(this, 2))
		headTime_t5.setOnClickListener(GuestListClickListener2(this, 3))

		// The when below gives a title for categories 1 to 4 and an empty title for any other
		// value.
		type = intent.getIntExtra("type", 1)
		this.head_title.text = when(type) {
			1 -> "有效客户"
			2 -> "无效客户"
			3 -> "新增客户"
			4 -> "无交易客户"
			else -> ""
		}
		item_emp_tv.text = "没有相关客户信息"
		itemNetWrong_retry.setOnClickListener(GuestListActionClickListener(this, 3))

		// initDateRange parses both extras with !!, so the launching intent must supply "ds" and
		// "de" in the format getDateFormat accepts.
		startDate = intent.getStringExtra("ds")
		endDate = intent.getStringExtra("de")
		startDateText = startDate
		endDateText = endDate

		wga_search.setOnEditorActionListener(EditorActionHandler(22, this))
		wga_search.addTextChangedListener(SearchTextWatcher2(this))
		wgl_pl.setRefreshListener(WholeGuestListListener(this))
		wgl_rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
		wgl_rv.setOnItemMenuClickListener(DispatchingListener(20, this))
		adapter = SupplierAdapter3(context, WholeGuestListListener(this))
			.apply {
				mode = type
			}
		wgl_rv.adapter = adapter

		initFloatButton()
		initDateRange()
	}

	/**
	 * Resets the store filter and picks the time tab that matches the current range. A non-company
	 * user is tied to their own store's id and name, and the store view is enabled only for
	 * company users.
	 */
	fun initDateRange() {
		store = StoreEntity()
		if(!AppState.currentUser!!.isCompany) {
			AdapterUtils.setStoreId(AppState.currentUser, store!!)
			AdapterUtils.setStoreNameFromUser(AppState.currentUser, store!!)
		}
		wgl_st.isEnabled = AppState.currentUser!!.isCompany
		wgl_st.text = store!!.stname
		// a span of 4, 9, 19 or 29 days matches one of the preset ranges
		when((getDateFormat().parse(endDate!!)!!.time - getDateFormat().parse(startDate!!)!!.time)/86400000) {
			4L -> selectTimeRange(0)
			9L -> selectTimeRange(1)
			19L -> selectTimeRange(2)
			29L -> selectTimeRange(3)
			else -> {
				headTime_t5.isSelected = true
				counter = 0
				requestList(false, false, true)
			}
		}
	}

	/**
	 * The parameter shadows the type field: 0 to 3 are the presets and any other value opens the
	 * custom-range dialog.
	 */
	fun selectTimeRange(type: Int) {
		// Only preset values reach this block, so exactly one of the first four tabs ends up
		// highlighted.
		if(type<=3) {
			headTime_t1.isSelected = type==0
			headTime_t2.isSelected = type==1
			headTime_t3.isSelected = type==2
			headTime_t4.isSelected = type==3
			headTime_t5.isSelected = type==4
		}
		when(type) {
			0 -> {
				// "%tF" formats as year-month-day. The end is today and the start is today minus
				// 4, so the range covers five days counting both ends. The other presets repeat
				// this with 9, 19 and 29.
				endDate = "%tF".format(Date())
				val calendar = Calendar.getInstance()
				calendar.add(Calendar.DATE, -4)
				startDate = "%tF".format(calendar.time)
			}
			1 -> {
				endDate = "%tF".format(Date())
				val calendar = Calendar.getInstance()
				calendar.add(Calendar.DATE, -9)
				startDate = "%tF".format(calendar.time)
			}
			2 -> {
				endDate = "%tF".format(Date())
				val calendar = Calendar.getInstance()
				calendar.add(Calendar.DATE, -19)
				startDate = "%tF".format(calendar.time)
			}
			3 -> {
				endDate = "%tF".format(Date())
				val calendar = Calendar.getInstance()
				calendar.add(Calendar.DATE, -29)
				startDate = "%tF".format(calendar.time)
			}
			else -> {
				if(timeDialog == null) {
					timeDialog = Dialog(context, R.style.dialog)
					val view = LayoutInflater.from(context).inflate(R.layout.dialog_time, null)
					view.layoutParams = ActionBar.LayoutParams(displayMetrics.widthPixels * 2 / 3, 300)
					startDateView = CommonUtils.findViewInDialog(timeDialog, view, R.id.dialog_time_ds) as TextView
					endDateView = view.findViewById(R.id.dialog_time_de)
					view.findViewById<View>(R.id.dialog_time_cancel).setOnClickListener(GuestListClickListener2(this, 4))
					view.findViewById<View>(R.id.dialog_time_sure).setOnClickListener(GuestListActionClickListener(this, 4))
					startDateView!!.setOnClickListener(GuestListClickListener2(this, 5))
					endDateView!!.setOnClickListener(GuestListActionClickListener(this, 5))
					timeDialog!!.setCanceledOnTouchOutside(false)
				}
				// Refilled on every show so the dialog reflects the last committed range, not
				// edits made in a cancelled session.
				startDateView!!.setText(startDateText)
				endDateView!!.setText(endDateText)
				timeDialog!!.show()
				// Sized after show(), with the width at four fifths of the screen width and the
				// height equal to the screen width.
				val params = AdapterUtils.getWindowParams(timeDialog)
				params.height = displayMetrics.widthPixels
				params.width = displayMetrics.widthPixels*4/5
				AdapterUtils.setWindowParams(timeDialog, params)
				// Returns without loading; the custom range is not committed here.
				return
			}
		}
		// The committed range is copied to the text fields, and counter goes back to 0 so the
		// reply replaces the list.
		this.startDateText = startDate
		this.endDateText = endDate
		counter = 0
		requestList(false, false, true)
	}

	/**
	 * whe 0 edits the start date and any other value edits the end date. The picker opens on the
	 * current text, or on a fixed fallback date when that text is null. Calendar.MONTH is
	 * zero-based, as DatePickerDialog expects.
	 */
	fun showDatePicker(whe: Int) {
		val calendar = Calendar.getInstance()
		calendar.time = getDateFormat().parse(
			if(whe==0) startDateText?:"1997-01-01" else endDateText?:"1997-01-01")!!
		val datePickerDialog = DatePickerDialog(this,
			DatePickerHandler(whe, 11, this),
			calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
		datePickerDialog.show()
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		when(requestCode) {
			434 -> {
				// Result 434 carries the chosen StoreEntity under "data". A null result leaves the
				// store and list as they are; otherwise page 0 is reloaded for the new store.
				val st = data?.getSerializableExtra("data")
				if (st != null) {
					store = st as StoreEntity
					AdapterUtils.setStoreName(store, wgl_st)
					counter = 0
					requestList(false, false, true)
				}
			}
			// Re-runs the whole range setup, which also resets the store to a new entity.
			3344 -> initDateRange()
		}
	}

	/**
	 * The flags only choose which indicator onFinished closes: refresh wins over loadMore, which
	 * wins over the loading dialog.
	 */
	fun requestList(refresh: Boolean, loadMore: Boolean, showDialog: Boolean) {
		val params = RequestParams(AppState.URL_VIEW_CST)
			.apply {
				GoodsUtils.addCompanyParam(AppState.currentUser, this, "com")
				addBodyParameter("vt", type.toString())
				// Offset is page times page size, e.g. counter 2 with retryLimit 20 sends off 40
				// and lmt 20.
				addBodyParameter("off", (counter*retryLimit).toString())
				addBodyParameter("lmt", retryLimit.toString())
				CommonUtils.addTextParameter(wga_search, this, "key")
				// Both dates are sent in one field joined by "@".
				addBodyParameter("salet", "%s@%s".format(startDate, endDate))
			}
		if(showDialog) {
			showLoadingDialog()
		}
		// While flagL is set, no load has succeeded yet, so a stale network-error view is hidden
		// before retrying.
		if(flagL) {
			itemNetWrong_view.visibility = View.GONE
		}
		x.http().post(params, object : Callback.CommonCallback<JSONObject> {
			override fun onSuccess(j: JSONObject) {
				if(j.getBoolean("success")) {
					// After the first success, later errors show a toast and not the full-page
					// error view.
					flagL = false
					val arr = j.getJSONArray("data")
					val list = ArrayList<SupplierEntity>()
					if(arr.length() > 0) {
						for(i in 0 until arr.length()) {
							val job = arr.getJSONObject(i)
							list.add(
								SupplierEntity().apply {
									id = job.getInt("id")
									contactat = job.getString("contactat")
									cusname = job.getString("cusname")
									// shopContact is filled from the same "contactat" key as
									// contactat.
									shopContact = job.getString("contactat")
									addr = job.getString("addr")
									curpurchase = job.getString("curpurchase")
									outmoney = job.getString("outmoney")
									credit = job.getString("credit")
									lastpurchase = job.getString("lastpurchase")
									bills = job.getString("bills")
								})
						}
					}
					// Page 0 replaces the adapter's list and later pages are appended, so callers
					// must reset counter before a new filter.
					if(counter == 0) {
						adapter.entities = list
					} else {
						adapter.entities.addAll(list)
					}
					adapter.notifyDataSetChanged()
					// The empty view depends on the adapter's total count, so an empty later page
					// keeps the rows already shown.
					item_emp_view.visibility = if(adapter.itemCount==0) View.VISIBLE else View.GONE
				} else if(!j.getBoolean("success")) {
					// A reply without success passes its "msg" to the base class.
					handleLoginError(j.getString("msg"))
				}
			}

			override fun onError(ex: Throwable, isOnCallback: Boolean) {
				if(flagL) {
					itemNetWrong_view.visibility = View.VISIBLE
				} else {
					ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
				}
			}

			override fun onCancelled(cex: Callback.CancelledException?) {}

			override fun onFinished() {
				if(refresh) {
					wgl_pl.finishRefresh()
				} else if(loadMore) {
					wgl_pl.finishLoadMore()
				} else if(showDialog) {
					dismissLoadingDialog()
				}
			}
		})
	}

}
