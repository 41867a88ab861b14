/*
 * Shows a paged list of top-selling goods for a date range, narrowed by store, goods group,
 * supplier, brand and category filters. onCreate wires each control to SaleTopClickListener or
 * SaleTopFilterClickListener with a numeric code, sets every date field to today and calls
 * initFilters, which builds default filter entities and issues the first request. Every later
 * filter or date change ends in reloadList, which resets counter and calls loadSales. loadSales
 * posts the filters and dates to AppState.topSaleUrl and then replaces or extends the adapter's
 * list. startDate and endDate are what the request sends, while pickStartDate and pickEndDate seed
 * the custom date dialog and the date picker.
 */
package cn.nornefen.yunsung.activity.jalvolix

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
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.adapter.SaleTopAdapter
import cn.nornefen.yunsung.entity.Brand
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.GoodsGroup
import cn.nornefen.yunsung.entity.SortEntity
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.entity.SupplierEntity
import cn.nornefen.yunsung.entity.TempGoods
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout
import app.jalvolix.ui.DatePickListener
import app.jalvolix.ui.RefreshListener
import app.jalvolix.ui.SaleTopClickListener
import app.jalvolix.ui.SaleTopFilterClickListener
import app.request.GoodsUtils
import app.util.AppState
import app.util.ToastUtils
import unnamed.CommonUtils
import java.util.Calendar
import java.util.Date
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

class ActivitySaleTop : ActivityBase3() {

    companion object {
        /**
         * Value of counter for the first page; onSuccess replaces the adapter's list instead of
         * appending when counter equals it.
         */
        const val INITIAL_PAGE = 0
    }

    internal var adapter: SaleTopAdapter? = null
    /**
     * Filter entities stay null until initFilters runs, and loadSales dereferences them with !!,
     * so no request may be made before initFilters has succeeded.
     */
    internal var store: StoreEntity? = null
    internal var goodsGroup: GoodsGroup? = null
    internal var supplier: SupplierEntity? = null
    internal var brand: Brand? = null
    internal var sort: SortEntity? = null
    /**
     * Dates in %tF form (year-month-day) that loadSales sends as ds and de.
     */
    internal var startDate: String? = null
    internal var endDate: String? = null

    /**
     * Dates shown in the custom range dialog and used to preset the date picker; the preset tabs
     * keep them equal to the range they chose.
     */
    internal var pickStartDate: String? = null
    internal var pickEndDate: String? = null

    /**
     * Built on the first custom-range request and reused afterwards; startTimeView and endTimeView
     * are its start and end labels.
     */
    internal var timeDialog: Dialog? = null
    internal var startTimeView: TextView? = null
    internal var endTimeView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sale_top)
        setStatusBarColor(this, R.color.colorHead)
        setStatusBarDarkIcon(this, true)
        (findCachedView(R.id.sale_back) as AppCompatImageView)
            .setOnClickListener(SaleTopClickListener(this, 0))
        (findCachedView(R.id.sale_top_pl) as PullToRefreshLayout)
            .setRefreshListener(RefreshListener(this))
        (findCachedView(R.id.sale_top_rv) as RecyclerView)
            .setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false))
        adapter = SaleTopAdapter(this, RefreshListener(this))
        (findCachedView(R.id.sale_top_rv) as RecyclerView)
            .adapter = adapter
        (findCachedView(R.id.sale_top_sp) as TextView)
            .setOnClickListener(
                SaleTopFilterClickListener(
                    this,
                    1
                )
            )
        (findCachedView(R.id.sale_top_st) as TextView)
            .setOnClickListener(SaleTopClickListener(this, 2))
        (findCachedView(R.id.sale_top_group) as TextView)
            .setOnClickListener(
                SaleTopFilterClickListener(
                    this,
                    2
                )
            )
        (findCachedView(R.id.sale_top_sort) as TextView)
            .setOnClickListener(SaleTopClickListener(this, 3))
        (findCachedView(R.id.sale_top_brand) as TextView)
            .setOnClickListener(
                SaleTopFilterClickListener(
                    this,
                    3
                )
            )
        (findCachedView(R.id.sale_t1) as TextView)
            .setOnClickListener(
                SaleTopClickListener(
                    this,
                    4
                )
            )
        (findCachedView(R.id.sale_t2) as TextView)
            .setOnClickListener(
                SaleTopFilterClickListener(
                    this,
                    4
                )
            )
        (findCachedView(R.id.sale_t3) as TextView)
            .setOnClickListener(
                SaleTopClickListener(
                    this,
                    5
                )
            )
        (findCachedView(R.id.sale_t4) as TextView)
            .setOnClickListener(
                SaleTopFilterClickListener(
                    this,
                    5
                )
            )
        (findCachedView(R.id.sale_t5) as TextView)
            .setOnClickListener(SaleTopFilterClickListener(this, 0))
        (findCachedView(R.id.itemNetWrong_retry) as TextView)
            .setOnClickListener(SaleTopClickListener(this, 1))
        // %tF yields the ISO year-month-day form, so the range starts as today to today, matching
        // the t1 tab selected at the end of onCreate.
        String.format("%tF", Date()).also {
            endDate = it
            startDate = it
            pickStartDate = it
            pickEndDate = it
        }
        setupFloatButton()
        // Must run after the listeners and adapter are set up, because it may immediately call
        // loadSales, which fills the adapter.
        initFilters()
        (findCachedView(R.id.sale_t1) as TextView).isSelected = true
    }

    internal fun initFilters() {
        // Without the permission the activity shows a toast and closes instead of loading
        // anything.
        if (CommonUtils.containsSplit(AppState.currentUser, "321")) {
            store = StoreEntity()
            goodsGroup = GoodsGroup()
            brand = Brand()
            // An id of -1 marks the "all" choice; loadSales sends an empty value for any filter
            // whose id is -1.
            supplier = SupplierEntity(-1, "全部供货商")
            sort = SortEntity(-1, "全部种类")
            // Company users may choose the store and group themselves; other users are fixed to
            // their own store and the group from AppState.storeSetting, and both controls are
            // disabled.
            if (AppState.currentUser!!.isCompany) {
                (findCachedView(R.id.sale_top_group) as TextView).isEnabled = true
                (findCachedView(R.id.sale_top_st) as TextView).isEnabled = true
            } else {
                AdapterUtils.setStoreId(AppState.currentUser, store!!)
                AdapterUtils.setStoreNameFromUser(AppState.currentUser, store!!)
                goodsGroup!!.id = AppState.storeSetting!!.comgroup
                goodsGroup!!.gname = AppState.storeSetting!!.comgname
                (findCachedView(R.id.sale_top_group) as TextView).isEnabled = false
                (findCachedView(R.id.sale_top_st) as TextView).isEnabled = false
            }
            AdapterUtils.setStoreName(store, findCachedView(R.id.sale_top_st) as TextView)
            AdapterUtils.setGroupName(goodsGroup, findCachedView(R.id.sale_top_group) as TextView)
            (findCachedView(R.id.sale_top_brand) as TextView).text = brand!!.brandname
            (findCachedView(R.id.sale_top_sort) as TextView).text = sort!!.sortname
            (findCachedView(R.id.sale_top_sp) as TextView).text = supplier!!.supname
            // Starting at INITIAL_PAGE makes the first reply replace any list left over from an
            // earlier call, which also happens when request code 3344 re-runs this method.
            counter = INITIAL_PAGE
            loadSales(refresh = false, loadmode = false)
        } else {
            // no permission
            ToastUtils.showResultToast(context, 10, 0, "没有权限")
            onBackPressed()
        }
    }

    /**
     * Entry point after any filter or date change: the list restarts from the first page with the
     * loading dialog.
     */
    internal fun reloadList() {
        counter = INITIAL_PAGE
        loadSales(refresh = false, loadmode = false)
    }

    /**
     * refresh and loadmode tell which progress indicator belongs to this request; when both are
     * false the loading dialog is shown here and onFinished dismisses it.
     */
    internal fun loadSales(
        refresh: Boolean,
        loadmode: Boolean
    ) {
        if (!refresh && !loadmode) {
            showLoadingDialog()
        }
        // While flagL is set, the network-error view is hidden before the request. onError shows
        // it (with its retry) instead of showing a toast. The first successful reply clears flagL.
        if (flagL) {
            (findCachedView(R.id.itemNetWrong_view) as RelativeLayout).visibility = View.GONE
        }
        with(RequestParams(AppState.topSaleUrl)) {
            GoodsUtils.addCompanyParam(AppState.currentUser, this, "com")
            CommonUtils.addTokenParameter(AppState.currentUser, this, "tkn")
            addBodyParameter(
                "st", if (store!!.id != null && store!!.id == -1) "" else AdapterUtils.getStoreIdString(
                    store
                )
            )
            addBodyParameter(
                "cgid",
                if (goodsGroup!!.id != null && goodsGroup!!.id == -1) "" else AdapterUtils.getGroupIdString(
                    goodsGroup
                )
            )
            // The test is inverted compared with st: only an id equal to -1 sends an empty value,
            // and every other id, including null, is sent through toString.
            addBodyParameter("sup", (if (supplier!!.id == null || supplier!!.id != -1) supplier!!.id.toString() else ""))
            addBodyParameter("brd", (if (brand!!.id == null || brand!!.id != -1) brand!!.id.toString() else ""))
            addBodyParameter("srt", (if (sort!!.id == null || sort!!.id != -1) sort!!.id.toString() else ""))
            // counter selects the page; only INITIAL_PAGE is set here.
            addBodyParameter("p", "$counter")
            addBodyParameter("r", "$retryLimit")
            addBodyParameter("ds", startDate)
            addBodyParameter("de", endDate)
            x.http().post(this, object : Callback.CommonCallback<JSONObject> {
                override fun onSuccess(result: JSONObject) {
                    if (result.getBoolean("success")) {
                        flagL = false
                        val salesData: TempGoods = AppState.gson.fromJson(
                            result.toString(),
                            TempGoods::class.java
                        )
                        val data: ArrayList<GoodsEntity>? = salesData.data
                        // With counter at INITIAL_PAGE the reply becomes the whole list; with any
                        // other value it is appended, so data must not be null in either branch.
                        if (counter == INITIAL_PAGE) {
                            adapter!!.goodsList = data!!
                        } else {
                            adapter!!.goodsList.addAll(data!!)
                        }
                        // The empty view is shown only after the new data is in place, so it
                        // reflects the combined list when a later page arrives.
                        adapter!!.notifyDataSetChanged()
                        (findCachedView(R.id.item_emp_view) as RelativeLayout).visibility =
                            if (adapter!!.itemCount == 0) View.VISIBLE
                            else View.GONE
                    } else {
                        // A reply whose success flag is false leaves the list unchanged and passes
                        // the server message to handleLoginError.
                        handleLoginError(result.getString("msg"))
                    }
                }

                // A cancelled request changes no views; onFinished still clears the progress
                // indicator.
                override fun onCancelled(cex: Callback.CancelledException?) {}

                override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                    if (flagL) {
                        (findCachedView(R.id.itemNetWrong_view) as RelativeLayout).visibility =
                            View.VISIBLE
                    } else {
                        ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
                    }
                }

                // Runs after success, error or cancel, so the indicator chosen by refresh and
                // loadmode is always cleared.
                override fun onFinished() {
                    if (refresh) {
                        (findCachedView(R.id.sale_top_pl) as PullToRefreshLayout).finishRefresh()
                    } else if (loadmode) {
                        (findCachedView(R.id.sale_top_pl) as PullToRefreshLayout).finishLoadMore()
                    } else {
                        dismissLoadingDialog()
                    }
                }
            })
        }
    }

    /**
     * checked 0 edits the start date and any other value edits the end date; the picker opens on
     * the current pick value, so dateFormat must be able to parse the %tF strings.
     */
    internal fun showDatePicker(checked: Int) {
        with(Calendar.getInstance()) {
            time = dateFormat.parse(if (checked == 0) pickStartDate else pickEndDate)
            DatePickerDialog(
                this@ActivitySaleTop,
                DatePickListener(checked, this@ActivitySaleTop, 1),
                get(Calendar.YEAR),
                get(Calendar.MONTH),
                get(Calendar.DAY_OF_MONTH)
            ).show()
        }
    }

    /**
     * checked 0 to 3 are preset ranges and also update the tab highlight; any other value opens
     * the custom range dialog without changing which tab is selected.
     */
    internal fun selectDateTab(checked: Int) {
        val date: String?
        if (checked <= 3) {
            (findCachedView(R.id.sale_t1) as TextView).isSelected = checked == 0
            (findCachedView(R.id.sale_t2) as TextView).isSelected = checked == 1
            (findCachedView(R.id.sale_t3) as TextView).isSelected = checked == 2
            (findCachedView(R.id.sale_t4) as TextView).isSelected = checked == 3
            (findCachedView(R.id.sale_t5) as TextView).isSelected = checked == 4
        }
        when (checked) {
            // Today and yesterday each use one date for both ends of the range.
            0 -> { // TODAY
                date = String.format("%tF", Date())
                pickStartDate = date
                endDate = date
                startDate = endDate
            }
            1 -> { // YESTERDAY
                date = with(Calendar.getInstance()) {
                    add(Calendar.DAY_OF_MONTH, -1)
                    String.format("%tF", time)
                }
                pickStartDate = date
                endDate = date
                startDate = endDate
            }
            // Going back 14 days and including today gives a range of 15 calendar days.
            2 -> { // 近两周
                endDate = String.format("%tF", Date())
                startDate = with(Calendar.getInstance()) {
                    add(
                        Calendar.DAY_OF_MONTH,
                        -14
                    )
                    String.format("%tF", time)
                }
                pickStartDate = startDate
                date = endDate
            }
            // Going back 29 days and including today gives exactly 30 calendar days.
            3 -> { // 近30天
                endDate = String.format("%tF", Date())
                startDate = with(Calendar.getInstance()) {
                    add(
                        Calendar.DAY_OF_MONTH,
                        -29
                    )
                    String.format("%tF", time)
                }
                pickStartDate = startDate
                date = endDate
            }
            else -> { // OTHER_DATE
                // The dialog and its listeners are created once; codes 6 and 7 route
                // cancel/confirm and start/end taps to the two listener classes.
                if (timeDialog == null) {
                    timeDialog = Dialog(context, R.style.dialog)
                    val dialogview: View = LayoutInflater.from(context)
                        .inflate(R.layout.dialog_time, null)
                    // Inflated view size: on a screen 1080 px wide this is 720 by 300 px.
                    dialogview.layoutParams = ActionBar.LayoutParams(
                        displayMetrics.widthPixels * 2 / 3, 300
                    )
                    startTimeView = CommonUtils.setContentAndFindView(
                        timeDialog, dialogview, R.id.dialog_time_ds
                    ) as TextView
                    endTimeView = dialogview.findViewById<TextView>(R.id.dialog_time_de)
                    dialogview.findViewById<View>(R.id.dialog_time_cancel).setOnClickListener(
                        SaleTopClickListener(this, 6)
                    )
                    dialogview.findViewById<View>(R.id.dialog_time_sure).setOnClickListener(
                        SaleTopFilterClickListener(this, 6)
                    )
                    startTimeView!!.setOnClickListener(
                        SaleTopClickListener(this, 7)
                    )
                    endTimeView!!.setOnClickListener(
                        SaleTopFilterClickListener(this, 7)
                    )
                    // 点击屏幕外不会取消
                    timeDialog!!.setCanceledOnTouchOutside(false)
                }
                // The labels are refreshed on every show, so they reflect the latest preset tab or
                // previous pick.
                startTimeView!!.text = pickStartDate
                endTimeView!!.text = pickEndDate
                timeDialog!!.show()
                // The window size is applied after show; on a screen 1080 px wide the dialog
                // becomes 864 px wide and 1080 px tall.
                AdapterUtils.getLayoutParams(timeDialog).also {
                    it.height = displayMetrics.widthPixels
                    it.width = displayMetrics.widthPixels * 4 / 5
                    AdapterUtils.setWindowParams(timeDialog, it)
                }
                // Returning here skips the pickEndDate update and the reload, so opening the
                // dialog alone never changes the list.
                return
            }
        }
        // For presets the custom dialog later opens on the same range, because pickStartDate was
        // set in each branch.
        pickEndDate = date
        // ps: 没有日期选择
        reloadList()
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each filter picker returns its choice as the "data" extra under its own request code; a
        // missing intent or extra returns early and keeps the current filter and list.
        when (requestCode) {
            // Rebuilds all filters from their defaults and reloads, discarding earlier choices.
            3344 -> initFilters()
            557 -> { // SORT
                data ?: return
                sort = data.getSerializableExtra("data") as SortEntity? ?: return
                (findCachedView(R.id.sale_top_sort) as TextView).text = sort!!.sortname
                reloadList()
            }
            506 -> { // Supplier
                data ?: return
                supplier =
                    data.getSerializableExtra("data") as SupplierEntity? ?: return
                (findCachedView(R.id.sale_top_sp) as TextView).text = supplier!!.supname
                reloadList()
            }
            500 -> { // brand
                data ?: return
                brand =
                    data.getSerializableExtra("data") as Brand?
                        ?: return
                (findCachedView(R.id.sale_top_brand) as TextView).text = brand!!.brandname
                reloadList()
            }
            434 -> { // STORE
                data ?: return
                store =
                    data.getSerializableExtra("data") as StoreEntity? ?: return
                (findCachedView(R.id.sale_top_st) as TextView).text = store!!.stname
                reloadList()
            }
            222 -> { // GROUP
                data ?: return
                goodsGroup =
                    data.getSerializableExtra("data") as GoodsGroup?
                        ?: return
                (findCachedView(R.id.sale_top_group) as TextView).text = goodsGroup!!.gname
                reloadList()
            }
        }
    }


    /**
     * Lookups are cached for the activity's life, which depends on setContentView being called
     * only once in onCreate.
     */
    private val viewCache = HashMap<Int, View>()

    /**
     * Only views that were found are cached, so a missing id is searched again on each call and
     * still returns null.
     */
    override fun findCachedView(id: Int): View? =
        viewCache[id] ?: findViewById<View>(id)?.also {
            viewCache[id] = it
        }

}
