/*
 * Shows a paged list of records for one store within a date range, fetched by POST and shown
 * through InStoreAdapter. onCreate wires the header, time tabs, list, pull-to-refresh and retry
 * view, then initData fixes the store and resets the range to today. Each tab or dialog choice
 * goes through selectTimeRange, which stores the range and calls reloadFirstPage; that sets
 * counter to 1 before loadData. loadData sends store, range and paging fields, then replaces or
 * extends the adapter's items and switches the empty and network-error views. Views are looked up
 * through findCachedView.
 */
package cn.nornefen.yunsung.activity.yuncang

import android.app.ActionBar
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.entity.TempInStore
import cn.nornefen.yunsung.views.DinTextView

import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout
import com.yanzhenjie.recyclerview.SwipeRecyclerView

import app.request.GoodsUtils
import app.adapter3.InStoreAdapter
import app.listeners.InStoreClickListener
import app.listeners.InStoreListener
import app.listeners.StoreManagerClickListener
import app.jalvolix.ui.DatePickListener

import app.util.AppState
import app.util.ToastUtils

import unnamed.CommonUtils

import java.util.Calendar
import java.util.Date

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

class ActivityYunInStoreManager: ActivityBase3() {

    companion object {
        const val INITIAL_VALUE = 0
    }
    
    var store: StoreEntity? = null


    /**
     * initData runs last because selectTimeRange marks the tab views and starts the first
     * loadData, which writes into the adapter created above.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_yun_instore)
        this.setStatusBarColor(this, R.color.colorHead)
        this.setStatusBarDarkIcon(this, true)
        (this.findCachedView(id.head_title) as DinTextView).setText("批发出货记录")
        (this.findCachedView(id.head_back) as AppCompatImageView).setOnClickListener(
                StoreManagerClickListener(this,  0))
        (this.findCachedView(id.itemNetWrong_retry) as TextView).setOnClickListener(
                InStoreClickListener(this, 0))
        (this.findCachedView(id.yunInStore_rv) as SwipeRecyclerView).setLayoutManager(
                LinearLayoutManager(this.getContext(), 
                        LinearLayoutManager.VERTICAL, false))
        (this.findCachedView(id.yunInStore_pl) as PullToRefreshLayout)
                .setRefreshListener(
                        InStoreListener(this))
        // One adapter serves the whole activity; loadData replaces or appends its items rather
        // than building a new adapter.
        this.adapter = InStoreAdapter(
                this.getContext(), InStoreListener(this))
        (this.findCachedView(id.yunInStore_rv) as SwipeRecyclerView).setAdapter(this.adapter)
        (this.findCachedView(id.headTime_t1) as TextView).text = "今日"
        (this.findCachedView(id.headTime_t2) as TextView).text = "一周"
        (this.findCachedView(id.headTime_t3) as TextView).text = this.getContext().getString(R.string.current5)
        (this.findCachedView(id.headTime_t4) as TextView).text = "一个月"
        (this.findCachedView(id.headTime_t5) as TextView).text = "自定义"
        (this.findCachedView(id.headTime_t1) as TextView).setOnClickListener(StoreManagerClickListener(this, 1))
        (this.findCachedView(id.headTime_t2) as TextView).setOnClickListener(InStoreClickListener(this, 1))
        (this.findCachedView(id.headTime_t3) as TextView).setOnClickListener(StoreManagerClickListener(this, 2))
        (this.findCachedView(id.headTime_t4) as TextView).setOnClickListener(InStoreClickListener(this, 2))
        (this.findCachedView(id.headTime_t5) as TextView).setOnClickListener(StoreManagerClickListener(this, 3))
        this.setupFloatButton()
        this.initData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // The result code is not checked. Any return with this request code goes through initData,
        // which also resets the range to today and the list to page one.
        if (requestCode == 3344) {
            this.initData()
        }
    }

    /**
     * Builds a fresh StoreEntity on every call. For a company user its fields are left as
     * StoreEntity sets them, and loadData sends that id. Other users get their own store id and
     * name copied in. currentUser must be non-null or the !! throws.
     */
    fun initData() {
        this.store = StoreEntity()
        if (!AppState.currentUser!!.isCompany()) {
            AdapterUtils.setStoreId(
                    AppState.currentUser,  this.store!!)
            AdapterUtils.setStoreNameFromUser(
                    AppState.currentUser,  this.store!!)
        }
        // All four date fields start as today in getDateFormat's format; selectTimeRange(0) then
        // sets them again and loads page one.
        val format = this.getDateFormat().format(Date())
        this.endDate = format
        this.beginDate = format
        this.startDateText = format
        this.endDateText = format
        this.selectTimeRange(0)
    }

    /**
     * Page 1 makes the success handler replace the list instead of appending to it.
     */
    fun reloadFirstPage() {
        this.counter = 1
        this.loadData(false, false)
    }

    /**
     * isRefresh and isLoadMore choose which indicator onFinished stops: pull-down refresh, pull-up
     * load-more, or, when both are false, the loading dialog shown here. Callers choose the page
     * by setting counter first.
     */
    fun loadData(
            isRefresh: Boolean, isLoadMore: Boolean) {
        if (!isRefresh && !isLoadMore) {
            this.showLoadingDialog()
        }
        // flagL stays true until a request succeeds. Until then the full-screen network-error view
        // is hidden before each try and shown again by onError. After the first success, errors
        // only show a toast.
        if (this.flagL) {
            (this.findCachedView(id.itemNetWrong_view) as RelativeLayout)
                    .setVisibility(RelativeLayout.GONE)
        }
        val requestParams = RequestParams(
                AppState.yshoworderOrderUrl)
        GoodsUtils.addCompanyParam(
                AppState.currentUser, requestParams, "company")
        // store must already exist, so initData has to run before any load.
        requestParams.addBodyParameter("store", this.store!!.id.toString())
        // Each bound is one date plus a fixed clock time, so the range covers whole days. With
        // beginDate and endDate both today, the server gets today 00:00:01 to today 23:59:59.
        val beginArgs = arrayOf<Any?>(this.beginDate)
        AdapterUtils.addFormattedParam(
                beginArgs, beginArgs.size, 
                "%s 00:00:01", "format(format, *args)",  requestParams, "begin_time")
        val endArgs = arrayOf<Any?>(this.endDate)
        AdapterUtils.addFormattedParam(
                endArgs, endArgs.size, 
                "%s 23:59:59", "format(format, *args)",  requestParams, "end_time")
        // retryLimit is sent as PageNumber and counter as Page.
        requestParams.addBodyParameter("PageNumber", this.retryLimit.toString())
        requestParams.addBodyParameter("Page", this.counter.toString())
        x.http().post(requestParams, object: Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                val i: Int
                when (result.getInt("code")) {
                    200 -> {
                        this@ActivityYunInStoreManager.flagL = false
                        val newItems = (AppState.gson.fromJson(
                                result.getString("data"), TempInStore::class.java) as TempInStore).getItems()
                        // Page 1 replaces the list and later pages append to it. A null data list
                        // throws at the !!.
                        if (this@ActivityYunInStoreManager.counter == 1) {
                            adapter!!.items = newItems!!
                        } else {
                            adapter!!.items.addAll(newItems!!)
                        }
                        adapter!!.notifyDataSetChanged()
                        val empView = (this@ActivityYunInStoreManager.findCachedView(id.item_emp_view) as RelativeLayout)
                        // The empty view shows only when the adapter holds no rows after this
                        // page.
                        i = if (adapter!!.itemCount != 0) RelativeLayout.GONE else RelativeLayout.VISIBLE
                        empView.setVisibility(i)
                    }
                    // 404 on page 1 empties the list. On later pages the rows already shown stay,
                    // and the empty view follows the resulting count.
                    404 -> {
                        if (this@ActivityYunInStoreManager.counter == 1) {
                            adapter!!.items = ArrayList()
                        }

                        adapter!!.notifyDataSetChanged()
                        val empView = (this@ActivityYunInStoreManager.findCachedView(id.item_emp_view) as RelativeLayout)
                        i = if (adapter!!.itemCount != 0) RelativeLayout.GONE else RelativeLayout.VISIBLE
                        empView.visibility = i
                    }
                    else -> this@ActivityYunInStoreManager.handleLoginError(result.getString("msg"))
                }
            }

            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                if (this@ActivityYunInStoreManager.flagL) {
                    (this@ActivityYunInStoreManager.findCachedView(
                            id.itemNetWrong_view) as RelativeLayout)
                            .setVisibility(RelativeLayout.VISIBLE)
                } else {
                    ToastUtils.showToast(this@ActivityYunInStoreManager.getContext(), 2, this@ActivityYunInStoreManager.getContext().getString(R.string.netWrong
                    ))
                }
            }
            override fun onCancelled(cex: Callback.CancelledException?) {
                return
            }
            // Runs once the request ends and stops the same indicator that the check at the top of
            // loadData started.
            override fun onFinished() {
                if (isRefresh) {
                    (this@ActivityYunInStoreManager.findCachedView(id.yunInStore_pl) as PullToRefreshLayout)
                            .finishRefresh()
                } else if (isLoadMore) {
                    (this@ActivityYunInStoreManager.findCachedView(id.yunInStore_pl) as PullToRefreshLayout)
                            .finishLoadMore()
                } else {
                    this@ActivityYunInStoreManager.dismissLoadingDialog()
                }
            }
        })
    }

    /**
     * dateId 0 seeds the picker from startDateText and any other value from endDateText. The text
     * must parse with getDateFormat. Calendar fields 1, 2 and 5 are year, zero-based month and day
     * of month, the order DatePickerDialog takes.
     */
    fun showDatePicker(dateId: Int) {
        val calendar = Calendar.getInstance()
        calendar.time = this.getDateFormat().parse(if (dateId == 0) startDateText else endDateText)
        DatePickerDialog(
                this, DatePickListener(
                dateId,  this, 11), 
                calendar.get(1),    calendar.get(2), calendar.get(5)).show()
    }

    /**
     * The range is kept in two pairs. beginDate and endDate are sent to the server. startDateText
     * and endDateText are shown in the custom-range dialog and seed the date picker.
     */
    var startDateText: String? = null
    var endDateText: String? = null
    /**
     * timeDialog and its two date views are built on the first custom-range choice and reused
     * afterwards.
     */
    var timeDialog: Dialog? = null
    var startDateView: TextView? = null
    var endDateView: TextView? = null
    var beginDate: String? = null
    var endDate: String? = null

    /**
     * Positions 0 to 3 are presets that set both pairs and reload. Any other position opens the
     * custom-range dialog and returns without loading.
     */
    fun selectTimeRange(position: Int) {
        var endText: String?
        if (position <= 3) {
            (this.findCachedView(id.headTime_t1) as TextView).isSelected = position == 0
            (this.findCachedView(id.headTime_t2) as TextView).isSelected = position == 1
            (this.findCachedView(id.headTime_t3) as TextView).isSelected = position == 2
            (this.findCachedView(id.headTime_t4) as TextView).isSelected = position == 3
            (this.findCachedView(id.headTime_t5) as TextView).isSelected = position == 4
        }
        if (position == 0) {
            val calendar = Calendar.getInstance()
            // %tF gives year-month-day. For today only, begin and end are the same date, and
            // endText carries it to endDateText below.
            endText = String.format("%tF", calendar.time)

            this.beginDate = endText
            this.endDate = this.beginDate
            this.startDateText = this.beginDate
        } else if (position == 1) {
            this.endDate = String.format("%tF", Calendar.getInstance().time)
            val calendar = Calendar.getInstance()
            // Going back 6 days makes a 7-day range that includes today.
            calendar.add(5, -6)
            endText = String.format("%tF", calendar.time)
            this.beginDate = endText
            this.startDateText = this.beginDate
            endText = this.endDate
        } else if (position == 2) {
            this.endDate = String.format("%tF", Calendar.getInstance().time)
            val calendar = Calendar.getInstance()
            // Going back 14 days gives a 15-day range including today. If today is the 20th, the
            // range starts on the 6th.
            calendar.add(5, -14)
            endText = String.format("%tF", calendar.time)
            this.beginDate = endText
            this.startDateText = this.beginDate
            endText = this.endDate
        } else if (position == 3) {
            this.endDate = String.format("%tF", Calendar.getInstance().time)
            val calendar = Calendar.getInstance()
            // Going back 29 days gives a 30-day range including today.
            calendar.add(5, -29)
            endText = String.format("%tF", calendar.time)
            this.beginDate = endText
            this.startDateText = this.beginDate
            endText = this.endDate
        } else {
            // The view starts at two-thirds of the screen width by 300 pixels. After show(), the
            // window is resized to four-fifths of the width, with a height equal to the full
            // screen width.
            if (this.timeDialog == null) {
                this.timeDialog = Dialog(this.getContext(), R.style.dialog)
                val dialogView = LayoutInflater.from(this.getContext())
                        .inflate(R.layout.dialog_time,  null)
                dialogView.layoutParams = ActionBar.LayoutParams(
                        this.getDisplayMetrics().widthPixels * 2 / 3, 300)
                this.startDateView = CommonUtils.findViewInDialog(
                        this.timeDialog!!, dialogView, R.id.dialog_time_ds) as TextView
                this.endDateView = dialogView.findViewById<View>(R.id.dialog_time_de) as TextView
                dialogView.findViewById<View>(R.id.dialog_time_cancel).setOnClickListener(
                        InStoreClickListener(this, 3))
                dialogView.findViewById<View>(R.id.dialog_time_sure).setOnClickListener(
                        StoreManagerClickListener(this,  4))
                this.startDateView!!.setOnClickListener(InStoreClickListener(this, 4))
                this.endDateView!!.setOnClickListener(StoreManagerClickListener(this,  5))
                this.timeDialog!!.setCanceledOnTouchOutside(false)
            }
            // Refilled on every opening, so the dialog shows the range last stored rather than the
            // one from when it was built.
            this.startDateView!!.text = this.startDateText
            this.endDateView!!.text = this.endDateText
            this.timeDialog!!.show()
            val layoutParams = AdapterUtils.getLayoutParams(
                    this.timeDialog!!)
            layoutParams.height = this.getDisplayMetrics().widthPixels
            layoutParams.width = this.getDisplayMetrics().widthPixels * 4 / 5
            AdapterUtils.setWindowParams(
                    this.timeDialog!!, layoutParams)
            // No reload happens here, and endDateText is left unchanged on this path.
            return
        }
        // Only presets reach this point: endDateText gets today, and page one is requested with
        // the new range.
        this.endDateText = endText
        this.reloadFirstPage()
    }

    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Found views are kept by id. A lookup that finds nothing is not stored, so it is tried again
     * on the next call.
     */
    override fun findCachedView(cacheKey: Int): View? {
        val map: MutableMap<Int, View> = this.viewCache
        var view = map[cacheKey]
        if (view == null) {
            view = findViewById(cacheKey)
            if (view != null) {
                map[cacheKey] = view
            } else {
                view = null
            }
        }
        return view
    }

    var adapter: InStoreAdapter? = null

}
