/*
 * Shows a paged list of members fetched from AppState.memberanalysisTop_PurchaseUrl for a chosen
 * date range and store, displayed through VipAdapter in a pull-to-refresh RecyclerView. onCreate
 * wires the views and click listeners, then setupByPermission either hides the list or selects the
 * first quick range. selectQuickRange fills startDate and endDate and calls reload, which resets
 * counter to the first page before loadData posts the request. loadData replaces or appends
 * adapter items and toggles the empty and network-error views. The store comes back through
 * onActivityResult, and calling a phone number is gated by EasyPermissions.
 */
package cn.nornefen.yunsung.activity.vip

import android.app.ActionBar
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.base.DatePickerHandler
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.entity.TempVip
import cn.nornefen.yunsung.views.DinTextView

import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout

import java.util.ArrayList
import java.util.Calendar
import java.util.Date

import app.adapter.VipAdapter
import app.util.AppState
import app.util.ToastUtils
import app.vip.listener.CostPersonClickListener
import app.vip.listener.CostPersonClickListener2
import app.vip.listener.CostPersonStepCallback
import app.vip.listener.CostPersonVipListener

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

import pub.devrel.easypermissions.AppSettingsDialog

import pub.devrel.easypermissions.EasyPermissions

import unnamed.CommonUtils

/**
 * Implements PermissionCallbacks so that EasyPermissions, fed from onRequestPermissionsResult, can
 * report back through onPermissionsGranted and onPermissionsDenied.
 */
class ActivityCostPerson : ActivityBase3(), EasyPermissions.PermissionCallbacks {

	companion object {
		/**
		 * Base value for the quick-range indexes, and also the value of counter that marks the
		 * first page in loadData.
		 */
		const val DEFAULT_INDEX = 0
	}

	/**
	 * Created in onCreate; loadData dereferences it with !!, so no request may finish before
	 * onCreate has run.
	 */
	var adapter		: VipAdapter? = null
	/**
	 * When null or holding id -1, the request sends an empty "st" value; otherwise it sends the
	 * store's id.
	 */
	var store		: StoreEntity? = null
	/**
	 * Formatted with %tF as year-month-day and sent together as "start@end" in the "date"
	 * parameter.
	 */
	var startDate	: String? = null
	var endDate		: String? = null
	/**
	 * Copies of the range that was last applied; the custom dialog shows them and showDatePicker
	 * parses them.
	 */
	var startDateText	: String? = null
	var endDateText	: String? = null
	var phoneNumber	: String? = null
	/**
	 * Built on first use in selectQuickRange and reused after that, together with the two date
	 * views below.
	 */
	var timeDialog	: Dialog? = null
	var startDateView	: TextView? = null
	var endDateView	: TextView? = null

	fun selectQuickRange(index: Int) {
		// Only indexes 0 to 3 move the highlight, and sale_t5 is always cleared; any higher index
		// leaves the highlight as it was.
		if (index <= DEFAULT_INDEX + 3) {
			(findCachedView(R.id.sale_t1) as TextView).isSelected = index == DEFAULT_INDEX
			(findCachedView(R.id.sale_t2) as TextView).isSelected = index == DEFAULT_INDEX + 1
			(findCachedView(R.id.sale_t3) as TextView).isSelected = index == DEFAULT_INDEX + 2
			(findCachedView(R.id.sale_t4) as TextView).isSelected = index == DEFAULT_INDEX + 3
			(findCachedView(R.id.sale_t5) as TextView).isSelected = index == DEFAULT_INDEX + 4
		}
		when (index) {
			DEFAULT_INDEX		-> {
				endDate = String.format("%tF", Date())
				val calendar = Calendar.getInstance()
				// The range counts today, so five days subtracts four: if today is the 10th, the
				// start is the 6th.
				calendar.add(Calendar.DAY_OF_MONTH, -(5 - 1))
				startDate = String.format("%tF", calendar.time)
			}
			DEFAULT_INDEX + 1	-> {
				endDate = String.format("%tF", Date())
				val calendar = Calendar.getInstance()
				calendar.add(Calendar.DAY_OF_MONTH, -(10 - 1))
				startDate = String.format("%tF", calendar.time)
			}
			DEFAULT_INDEX + 2	-> {
				endDate = String.format("%tF", Date())
				val calendar = Calendar.getInstance()
				calendar.add(Calendar.DAY_OF_MONTH, -(20 - 1))
				startDate = String.format("%tF", calendar.time)
			}
			DEFAULT_INDEX + 3	-> {
				endDate = String.format("%tF", Date())
				val calendar = Calendar.getInstance()
				calendar.add(Calendar.DAY_OF_MONTH, -(30 - 1))
				startDate = String.format("%tF", calendar.time)
			}
			else				-> {
				// Built once; later opens reuse the same dialog and only refresh the texts.
				if (timeDialog == null) {
					timeDialog = Dialog(context, R.style.dialog)
					val viewTime = LayoutInflater.from(context).inflate(R.layout.dialog_time, null)
					// Width is two-thirds of the screen width and height is 300 px for the
					// inflated content.
					viewTime.layoutParams = ActionBar.LayoutParams(displayMetrics.widthPixels * 2 / 3, 300)
					startDateView = CommonUtils.findViewInDialog(timeDialog, viewTime, R.id.dialog_time_ds) as TextView
					endDateView = viewTime.findViewById<TextView>(R.id.dialog_time_de)
					viewTime.findViewById<View>(R.id.dialog_time_cancel).setOnClickListener(CostPersonClickListener(this, 0))
					viewTime.findViewById<View>(R.id.dialog_time_sure).setOnClickListener(CostPersonClickListener2(this, 0))
					startDateView!!.setOnClickListener(CostPersonClickListener(this, 1))
					endDateView!!.setOnClickListener(CostPersonClickListener2(this, 1))
					timeDialog!!.setCanceledOnTouchOutside(false)
				}
				// Each time the dialog opens, it is refilled from the current range texts.
				startDateView!!.text = startDateText
				endDateView!!.text = endDateText
				timeDialog!!.show()
				// The window size is set after show(): height equals the screen width and width is
				// four-fifths of it.
				val params = timeDialog!!.window!!.attributes
				params.height = displayMetrics.widthPixels
				params.width = displayMetrics.widthPixels * 4 / 5
				timeDialog!!.window!!.attributes = params
				// Returning here skips copying the dates and reloading, so opening the dialog
				// fetches nothing.
				return
			}
		}
		// Records the applied range, then reloads from the first page with the loading dialog
		// shown.
		startDateText = startDate
		endDateText = endDate
		reload(true)
	}

	/**
	 * The three flags only decide which indicator onFinished closes; the request itself is the
	 * same in every case.
	 */
	fun loadData(isScrollUpOrDown: Boolean, isRefresh: Boolean, isShowLoading: Boolean) {
		if (isShowLoading)
			showLoadingDialog()
		// While flagL is still set, the network-error view is hidden before retrying; flagL
		// becomes false after the first successful response.
		if (flagL)
			(findCachedView(R.id.itemNetWrong_view) as RelativeLayout).visibility = View.GONE
		// Sent with %d, so the company value must be an integral type, or format throws.
		val token = AppState.currentUser!!.company
		val params = RequestParams(AppState.memberanalysisTop_PurchaseUrl)
		params.addBodyParameter("com", String.format("%d", token))
		params.addBodyParameter("lmt", "$retryLimit")
		// The offset is the page number times the page size: counter 2 with retryLimit 20 sends
		// off=40.
		params.addBodyParameter("off", "${counter * retryLimit}")
		val statusID = if (store == null) ""
				else if (store!!.id == -1) ""
				else String.format("%d", store!!.id)
		params.addBodyParameter("st", statusID)
		params.addBodyParameter("date", String.format("%s@%s", startDate, endDate))
		x.http().post(params, object : Callback.CommonCallback<JSONObject> {
			override fun onSuccess(result: JSONObject?) {
				// A response whose "success" is false goes to handleLoginError with its "msg"
				// text, and the list is left unchanged.
				if (result!!.getBoolean("success")) {
					flagL = false
					val vip = AppState.fromJson(TempVip::class.java, result.toString()) as TempVip
					val data = vip.data!!
					// The first page replaces the items and later pages are appended to them.
					if (counter == DEFAULT_INDEX)
						adapter!!.items = data
					else
						adapter!!.items.addAll(data)
					adapter!!.notifyDataSetChanged()
					// The empty view appears only when the adapter holds no items after the
					// update.
					val isHidden = adapter!!.itemCount == 0
					(findCachedView(R.id.item_emp_view) as RelativeLayout).visibility = if (isHidden) View.VISIBLE else View.GONE
				} else
					handleLoginError(result.getString("msg"))
			}

			override fun onCancelled(cex: Callback.CancelledException?) {
			}

			// Before any success the error view is shown; after one, a toast is shown and the list
			// already loaded stays.
			override fun onError(ex: Throwable?, isOnCallback: Boolean) {
				if (flagL)
					(findCachedView(R.id.itemNetWrong_view) as RelativeLayout).visibility = View.VISIBLE
				else
					ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
			}

			// Only one indicator closes: reload(true) passes false, false, true, so only the
			// loading dialog is dismissed.
			override fun onFinished() {
				if (isScrollUpOrDown)
					(findCachedView(R.id.sale_top_pl) as PullToRefreshLayout).finishRefresh()
				else if (isRefresh)
					(findCachedView(R.id.sale_top_pl) as PullToRefreshLayout).finishLoadMore()
				else if (isShowLoading)
					dismissLoadingDialog()
			}
		})
	}

	override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
		callPhone()
	}

	override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
		// When a permission is denied, a dialog is shown that leads to the app settings screen.
		AppSettingsDialog
				.Builder(this)
				.setRationale("没有该权限，此应用程序可能无法正常工作。打开应用设置屏幕以修改应用权限")
				.setTitle("必需权限")
				.build()
				.show()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_sale_top)
		setStatusBarColor(this, R.color.colorHead)
		setStatusBarDarkIcon(this, true)
		// 标题栏
		(findCachedView(R.id.sale_back) as AppCompatImageView).setOnClickListener(CostPersonClickListener(this, 2))
		(findCachedView(R.id.sale_title) as DinTextView).text = "消费达人"
		(findCachedView(R.id.sale_top_pl) as PullToRefreshLayout).setRefreshListener(CostPersonStepCallback(this))
		// 第二标题栏
		(findCachedView(R.id.sale_top_st) as TextView).setOnClickListener(CostPersonClickListener2(this, 2))
		(findCachedView(R.id.sale_t1) as TextView).setText(R.string.current5)
		(findCachedView(R.id.sale_t2) as TextView).setText(R.string.current10)
		(findCachedView(R.id.sale_t3) as TextView).setText(R.string.current20)
		(findCachedView(R.id.sale_t1) as TextView).setOnClickListener(CostPersonClickListener(this, 3))
		(findCachedView(R.id.sale_t2) as TextView).setOnClickListener(CostPersonClickListener2(this, 3))
		(findCachedView(R.id.sale_t3) as TextView).setOnClickListener(CostPersonClickListener(this, 4))
		(findCachedView(R.id.sale_t4) as TextView).setOnClickListener(CostPersonClickListener2(this, 4))
		(findCachedView(R.id.sale_t5) as TextView).setOnClickListener(CostPersonClickListener(this, 5))
		(findCachedView(R.id.itemNetWrong_retry) as TextView).setOnClickListener(CostPersonClickListener2(this, 5))
		// 列表
		adapter = VipAdapter(context, CostPersonVipListener(this))
		(findCachedView(R.id.sale_top_rv) as RecyclerView).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
		(findCachedView(R.id.sale_top_rv) as RecyclerView).adapter = adapter
		(findCachedView(R.id.sale_top_hiddenView2) as LinearLayout).visibility = View.GONE
		(findCachedView(R.id.sale_top_sp) as TextView).visibility = View.GONE
		(findCachedView(R.id.sale_top_group) as TextView).visibility = View.GONE
		setupByPermission()
	}

	/**
	 * The list and its first load are set up only when the current user's permissions contain
	 * "530"; otherwise the search, group and list views are hidden and the empty view is shown.
	 */
	fun setupByPermission() {
		val permitNo = "530"
		if (CommonUtils.containsSplit(AppState.currentUser, permitNo)) {
			(findCachedView(R.id.item_emp_view) as RelativeLayout).visibility = View.GONE
			(findCachedView(R.id.item_emp_tv) as TextView).text = "还没有消费达人哦~"
			(findCachedView(R.id.sale_top_pl) as View).visibility = View.VISIBLE
			// A fresh store is created; a non-company user gets its id and name from the user,
			// while a company user keeps the defaults.
			store = StoreEntity()
			val currentUser = AppState.currentUser!!
			if (!currentUser.isCompany) {
				AdapterUtils.setStoreId(AppState.currentUser, store!!)
				AdapterUtils.setStoreNameFromUser(AppState.currentUser, store!!)
			}
			// Index 0 selects the first range and starts the first load.
			selectQuickRange(0)
		} else {
			(findCachedView(R.id.item_search_view) as LinearLayout).visibility = View.GONE
			(findCachedView(R.id.sale_groupView) as LinearLayout).visibility = View.GONE
			(findCachedView(R.id.sale_top_pl) as View).visibility = View.GONE
			(findCachedView(R.id.item_emp_view) as RelativeLayout).visibility = View.VISIBLE
		}
	}

	/**
	 * Resetting counter makes loadData replace the items instead of appending to them.
	 */
	fun reload(loading: Boolean) {
		counter = DEFAULT_INDEX
		loadData(false, false, loading)
	}

	/**
	 * Dials phoneNumber directly with ACTION_CALL, which is why it runs only after the permission
	 * is granted.
	 */
	fun callPhone() {
		val i = Intent(Intent.ACTION_CALL)
		val data = Uri.parse("tel:$phoneNumber")
		i.data = data
		startActivity(i)
	}

	fun showDatePicker(index: Int) {
		val calendar = Calendar.getInstance()
		// Index 0 reads the start text and any other index reads the end text. Both must already
		// hold dates that dateFormat can parse.
		val day: Date = dateFormat
				.parse((if (index == 0) startDateText else endDateText)!!)!!
		// The picker opens on the date currently held in the chosen text.
		calendar.time = day
		// The index is passed to DatePickerHandler so that it can tell the start pick from the end
		// pick.
		val dlg = DatePickerDialog(this,
				DatePickerHandler(index, 9, this),
				calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH))
		dlg.show()
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, i: Intent?) {
		super.onActivityResult(requestCode, resultCode, i)
		when (requestCode) {
			// Request 434 with result 2 and a non-null intent replaces the store, shows its name
			// and reloads without the loading dialog.
			434 -> when (resultCode) {
				2 -> {
					if (i != null) {
						store = i.getSerializableExtra("data") as StoreEntity
						(findCachedView(R.id.sale_top_st) as TextView).text = store!!.stname
						reload(false)
					}
				}
			}
			// Returning from request 3344 runs the permission check again, so the view can switch
			// between list and empty state.
			3344 -> setupByPermission()
		}
	}

	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
		// Passing the result to EasyPermissions is what triggers the granted or denied callbacks.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
	}


}
