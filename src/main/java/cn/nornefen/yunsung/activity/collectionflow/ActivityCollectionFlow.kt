/*
 * Loads a list of records for one store and a date range from the server and shows them in a
 * RecyclerView. onCreate wires the views and listeners, then initData picks the store, sets the
 * range to today and calls loadCollections. selectTab either sets a preset range (today,
 * yesterday, 15 or 30 days) and reloads, or opens a reusable dialog for a custom range whose ends
 * are picked through showDatePicker. The request sends dateStart and dateEnd, while pickerStart
 * and pickerEnd hold the dates shown in that dialog and used to seed the picker.
 */
package cn.nornefen.yunsung.activity.collectionflow

import android.app.ActionBar
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.adapter.CollectFlowAdapter
import cn.nornefen.yunsung.activity.base.DatePickerHandler
import cn.nornefen.yunsung.entity.CollectEntity
import cn.nornefen.yunsung.entity.StoreEntity

import kotlinx.android.synthetic.main.activity_collectionflow.*

import app.request.GoodsUtils
import app.shopaccount.CollectionCheckAllListener
import app.shopaccount.CollectionFlowClickListener
import app.shopaccount.CollectionTypeClickListener
import app.shopaccount.SaleMoneyCheckListener
import app.util.AppConfig
import app.util.ToastUtils

import java.util.Calendar
import java.util.Date

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

import unnamed.CommonUtils

class ActivityCollectionFlow : ActivityBase3() {
	var adapter: CollectFlowAdapter? = null
	var timeDialog: Dialog? = null
	var dsText: TextView? = null
	var deText: TextView? = null

	var store: StoreEntity? = StoreEntity()
	/**
	 * dateStart and dateEnd are the values sent with each request; the picker pair can differ from
	 * them while the custom-range dialog is open.
	 */
	var dateStart: String? = null// dang qian kai shi zhi
	var dateEnd: String? = null// dang qian jie shu zhi
	var pickerStart: String? = null// xuan ze kai shi
	var pickerEnd: String? = null// xuan ze jie shu

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_collectionflow)
		setTranslucentStatus(this, true)
		setStatusBarColor(this, R.color.colorHead)

		collectF_back.setOnClickListener(CollectionFlowClickListener(this, 0))
		collectF_rv.layoutManager = LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false)
		adapter = CollectFlowAdapter(getContext(), CollectionCheckAllListener(this))
		collectF_rv.adapter = adapter
		collectF_ck.setOnCheckedChangeListener(SaleMoneyCheckListener(this, 0))
		collectF_t1.setOnClickListener(CollectionFlowClickListener(this, 1))
		collectF_t2.setOnClickListener(CollectionTypeClickListener(this, 0))
		collectF_t3.setOnClickListener(CollectionFlowClickListener(this, 2))
		collectF_t4.setOnClickListener(CollectionTypeClickListener(this, 1))
		collectF_t5.setOnClickListener(CollectionFlowClickListener(this, 3))
		itemNetWrong_retry.setOnClickListener(CollectionTypeClickListener(this, 2))
		setupFloatButton()
		initData()
	}

	fun initData() {
		// Company users get an editable store field and an empty StoreEntity; other users are
		// fixed to the store taken from their own account and cannot change it.
		if (AppConfig.currentUser!!.isCompany())
		{
			collectF_st.isEnabled = true
			store = StoreEntity()
		}
		else
		{
			AdapterUtils.setStoreId(AppConfig.currentUser, store!!)
			AdapterUtils.setStoreName(AppConfig.currentUser, store!!)
			collectF_st.isEnabled = false
		}
		// Both ends are today in dateFormat, so the first load covers a single day, matching tab 0
		// being highlighted below.
		pickerStart = dateFormat.format(Date())
		pickerEnd = dateFormat.format(Date())
		dateStart = pickerStart
		dateEnd = pickerEnd
		AdapterUtils.showStoreName(store, collectF_st)
		collectF_t1.isSelected = true
		collectF_t2.isSelected = false
		collectF_t3.isSelected = false
		collectF_t4.isSelected = false
		collectF_t5.isSelected = false
		loadCollections()
	}

	fun selectTab(index: Int) {
		// Indices above 3 leave the highlight untouched, so the earlier tab stays lit while the
		// custom-range dialog is shown.
		if (index <= 3) {
			collectF_t1.isSelected = index == 0
			collectF_t2.isSelected = index == 1
			collectF_t3.isSelected = index == 2
			collectF_t4.isSelected = index == 3
			collectF_t5.isSelected = index == 4
		}
		when (index) {
			0 ->
			{
				pickerEnd = String.format("%tF", Date())
				pickerStart = pickerEnd
				dateStart = pickerEnd
				dateEnd = pickerEnd
			}
			// Both ends end up as yesterday, so this tab covers exactly one day. The dateEnd set
			// to today on the next line is overwritten further down.
			1 ->
			{
				dateEnd = String.format("%tF", Date())
				pickerStart = String.format("%tF", Calendar.getInstance()
					.apply { add(Calendar.DAY_OF_MONTH, -1) }.time)
				dateStart = pickerStart
				dateEnd = dateStart
				pickerEnd = dateStart
			}
			// Going back 14 days and including today gives a 15-day range.
			2 ->
			{
				pickerEnd = String.format("%tF", Date())
				pickerStart = String.format("%tF", Calendar.getInstance()
					.apply { add(Calendar.DAY_OF_MONTH, -14) }.time)
				dateStart = pickerStart
				dateEnd = pickerEnd
			}
			// Going back 29 days and including today gives a 30-day range.
			3 ->
			{
				pickerEnd = String.format("%tF", Date())
				pickerStart = String.format("%tF", Calendar.getInstance()
					.apply { add(Calendar.DAY_OF_MONTH, -29) }.time)
				dateStart = pickerStart
				dateEnd = pickerEnd
			}
			else ->
			{
				// The dialog and its two date views are built only on the first custom-range
				// request and reused after that. dsText and deText stay null until this has run.
				if (timeDialog == null) {
					timeDialog = Dialog(getContext(), R.style.dialog)
					timeDialog!!.run {
						val v = LayoutInflater.from(this@ActivityCollectionFlow.getContext())
							.inflate(R.layout.dialog_time, null)
						v.layoutParams = ActionBar.LayoutParams(
							displayMetrics.widthPixels * 2 / 3, 300)
						dsText = CommonUtils.findViewInDialog(timeDialog, v, R.id.dialog_time_ds) as TextView
						deText = v.findViewById(R.id.dialog_time_de) as TextView
						v.findViewById<View>(R.id.dialog_time_cancel).setOnClickListener(CollectionFlowClickListener(this@ActivityCollectionFlow, 4))
						v.findViewById<View>(R.id.dialog_time_sure).setOnClickListener(CollectionTypeClickListener(this@ActivityCollectionFlow, 3))
						dsText!!.setOnClickListener(CollectionFlowClickListener(this@ActivityCollectionFlow, 5))
						deText!!.setOnClickListener(CollectionTypeClickListener(this@ActivityCollectionFlow, 4))
						setCanceledOnTouchOutside(false)
					}
				}
				timeDialog!!.run {
					dsText!!.text = pickerStart
					deText!!.text = pickerEnd
					show()
					// The window is resized after show() to four fifths of the screen width, with
					// a height equal to the screen width.
					AdapterUtils.getWindowParams(timeDialog).run {
						height = displayMetrics.widthPixels
						width = displayMetrics.widthPixels * 4 / 5
						AdapterUtils.setWindowParams(this@ActivityCollectionFlow.timeDialog, this)
					}
				}
				// Returns without loading, and dateStart and dateEnd are left as they were.
				return
			}
		}
		loadCollections()
	}

	/**
	 * Index 0 edits the start date and any other index edits the end date. The picker opens on the
	 * current value of that end, and index and 1 are passed to DatePickerHandler.
	 */
	fun showDatePicker(index: Int) {
		Calendar.getInstance().run {
			val sDay: String? = if (index == 0) {
				pickerStart
			}else {
				pickerEnd
			}
			// The stored string must parse with dateFormat; DateFormat.parse throws ParseException
			// otherwise.
			time = dateFormat.parse(sDay)
			DatePickerDialog(this@ActivityCollectionFlow, DatePickerHandler(index, 1, this@ActivityCollectionFlow),
				this[Calendar.YEAR], this[Calendar.MONTH], this[Calendar.DAY_OF_MONTH])
				.show()
		}
	}

	fun loadCollections() {
		showLoadingDialog()
		// Until one request has succeeded, the retry view is hidden before each attempt.
		if (isFirstLoad) {
			itemNetWrong_view.visibility = View.GONE
		}
		x.http().post(RequestParams(AppConfig.homeCashisUrl).apply {
			GoodsUtils.addCompanyParam(AppConfig.currentUser, this, "com")
			CommonUtils.addTokenParameter(AppConfig.currentUser, this, "tkn")
			// The store parameter is empty when there is no store or its id is -1, and otherwise
			// holds the store id as a string.
			addBodyParameter("st", if (store == null) "" else if (store?.id == -1) "" else AdapterUtils.getStoreIdString(store))
			addBodyParameter("ds", dateStart)
			addBodyParameter("de", dateEnd)
		}, object : Callback.CommonCallback<JSONObject?> {

			override fun onSuccess(result: JSONObject?) {
				// When success is false, the server's msg is handed to handleLoginError and the
				// list is not touched.
				val success = result!!.getBoolean("success")
				if (success) {
					// Clearing this flag makes later network errors show a toast instead of the
					// retry view.
					isFirstLoad = false
					val collectEntity = AppConfig.gson.fromJson(result.getString("data"), CollectEntity::class.java)
					adapter!!.entity = collectEntity!!
					adapter!!.notifyDataSetChanged()
					collectF_rv.visibility = View.VISIBLE
					// The empty view shows when the new entity gives the adapter zero items.
					item_emp_view.visibility = if (adapter!!.itemCount == 0) View.VISIBLE else View.GONE
				} else if (!success) {
					handleLoginError(result.getString("msg"))
				}
			}

			override fun onError(exception: Throwable, isOnCallback: Boolean) {
				// Before any success, a network error shows the retry view; after that it only
				// shows a toast.
				if (isFirstLoad) {
					itemNetWrong_view.visibility = View.VISIBLE
				}else {
					ToastUtils.showToast(getContext(), 2,
						getContext().getString(R.string.netWrong))
				}
			}

			override fun onCancelled(cex: Callback.CancelledException) {}

			// Runs after success, error or cancel, so the loading dialog opened at the start of
			// loadCollections is always closed.
			override fun onFinished() {
				dismissLoadingDialog()
			}
		})
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Result code 3344 resets the store and the range to today and reloads.
		if (resultCode == 3344) {
			initData()
		}
	}

	companion object {
		/**
		 * Matches index 0 in selectTab, the today range.
		 */
		const val defaultTab = 0
	}
}
