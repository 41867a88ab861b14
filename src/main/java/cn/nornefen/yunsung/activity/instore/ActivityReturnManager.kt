/*
 * Shows a paged, filterable list of return orders and opens a selected order in
 * ActivityReStoreAdd. onCreate wires the filter bars, search field, date presets, list adapter and
 * pull-to-refresh. initByPermission then checks the user's permission codes, fills the store,
 * goods group and supplier filters, and loads page 0. reloadFirstPage resets the shared page
 * counter before loadReturns posts the current filter state. loadReturns replaces the list and
 * header totals on page 0 and appends rows on later pages. Child screens report back through
 * onActivityResult, which either updates one filter and reloads, or only reloads.
 */
package cn.nornefen.yunsung.activity.instore

import android.app.ActionBar
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.instore.handlers.ReturnClickListener
import app.instore.handlers.ReturnMenuClickListener
import app.request.GoodsUtils
import app.runners.UiTask
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.adapter.InStoreAdapter5
import cn.nornefen.yunsung.activity.base.DatePickerHandler
import cn.nornefen.yunsung.activity.base.EditorActionHandler
import cn.nornefen.yunsung.entity.GoodsGroup
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.entity.SupplierEntity
import cn.nornefen.yunsung.entity.TempInStore
import cn.nornefen.yunsung.views.DinTextView
import cn.nornefen.yunsung.views.DragFloatActionButton
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout
import graphics.ColorUtil
import org.json.JSONObject
import org.xutils.x
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import app.widget.CustomPopupWindow
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener
import app.util.AppPrefs
import app.util.AppState
import app.util.ToastUtils
import unnamed.CommonUtils
import java.util.Calendar
import java.util.Date
import java.util.Timer
import java.util.TimerTask

/**
 * Filter fields are public vars because the click, date and editor handler objects get this
 * activity as an argument.
 */
class ActivityReturnManager : ActivityBase3() {

    /**
     * Assigned in onCreate before any list, refresh or result callback can run, so later code uses
     * it without a null check.
     */
    lateinit var adapter: InStoreAdapter5

    // region 筛选条件变量
    var queryStartDate: String? = null
    var queryEndDate: String? = null
    /**
     * Each filter must be non-null before loadReturns runs, because it dereferences them with !!.
     * An id of -1 is sent as an empty string, meaning no filter.
     */
    var store: StoreEntity? = null
    var goodsGroup: GoodsGroup? = null
    var supplier: SupplierEntity? = null
    /**
     * Sent unchanged as the sts parameter; the empty default is posted as-is.
     */
    var statusFilter = ""  // 单据状态筛选
    // endregion

    // region 对话框相关
    var startDateView: TextView? = null
    var endDateView: TextView? = null
    var dateDialog: Dialog? = null
    /**
     * Dates shown in the custom-range dialog, kept apart from the query dates; selectDateRange
     * copies the query dates into them after a preset is chosen.
     */
    var pickerStartDate: String? = null  // dialog_time 的起始日期
    var pickerEndDate: String? = null    // dialog_time 的结束日期
    var morePopup: CustomPopupWindow? = null
    var statusDialog: Dialog? = null
    var firstStatusView: TextView? = null
    var secondStatusView: TextView? = null
    var thirdStatusView: TextView? = null
    // endregion


    private var keyboardTimer: Timer? = null

    override fun onDestroy() {
        // Cancelling here stops a scheduled task from posting UI work to an activity that is being
        // destroyed.
        keyboardTimer?.cancel()
        keyboardTimer = null
        super.onDestroy()
    }

    companion object {
        /**
         * Page number of the first page; resetting counter to it makes loadReturns replace the
         * list instead of appending.
         */
        private const val INITIAL_PAGE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_instore_manager)
        setStatusBarDarkIcon(this, true)
        setStatusBarColor(this, R.color.colorHead)

        // 门店筛选入口
        (findCachedView(id.inStore_store) as TextView).setOnClickListener(ReturnClickListener(this, 2))

        // 商品组筛选入口
        (findCachedView(id.inStore_group) as TextView)
                .setOnClickListener(ReturnMenuClickListener(this, 5))

        // 供应商筛选入口
        (findCachedView(id.inStore_sp) as TextView)
                .setOnClickListener(ReturnClickListener(this, 6))

        // 关键词搜索栏
        val et = findCachedView(id.item_search_et) as EditText
        et.setHint(context.getString(R.string.hintSearch))
        val searchBtn = findCachedView(id.item_search_sure) as TextView
        searchBtn.isEnabled = true
        searchBtn.setOnClickListener(ReturnMenuClickListener(this, 6))
        // Editor actions from the search field go to EditorActionHandler with code 11 and this
        // activity.
        et.setOnEditorActionListener(EditorActionHandler(11, this))

        // 扫码搜索
        (findCachedView(id.item_search_scan) as AppCompatImageView).visibility = View.VISIBLE
        (findCachedView(id.item_search_scan) as AppCompatImageView)
                .setOnClickListener(ReturnMenuClickListener(this, 7))

        // 日期筛选栏
        (findCachedView(id.inStore_head2View) as LinearLayout)
                .setOnClickListener(ReturnClickListener(this, 7))

        // 快捷日期选项
        (findCachedView(id.inStore_t1) as TextView)
                .setOnClickListener(ReturnMenuClickListener(this, 8))
        (findCachedView(id.inStore_t2) as TextView)
                .setOnClickListener(ReturnClickListener(this, 8))
        (findCachedView(id.inStore_t3) as TextView)
                .setOnClickListener(ReturnMenuClickListener(this, 9))
        (findCachedView(id.inStore_t4) as TextView)
                .setOnClickListener(ReturnMenuClickListener(this, 2))
        (findCachedView(id.inStore_t5) as TextView)
                .setOnClickListener(ReturnClickListener(this, 3))

        // 列表适配器
        adapter = InStoreAdapter5(context, object : InStoreAdapter5.InStoreClickListener {
            // Opens the tapped row under request code 888; onActivityResult reloads page 0 when
            // the child returns result code 1.
            override fun onPrintClick(position: Int) {
                // 打开退货单详情
                startActivityForResult(
                        Intent(context, ActivityReStoreAdd::class.java).putExtra("data", adapter.list[position]),
                        888)
            }

            // Left as a no-op, so switch clicks on this list do nothing.
            override fun onSwitchClick(position: Int) { }
        }).apply { mode = 3 }
        // 根据屏幕方向设置网格列数
        (findCachedView(id.inStore_rv) as RecyclerView).layoutManager =
            GridLayoutManager(context, if (displayMetrics.widthPixels > displayMetrics.heightPixels) 2 else 1)
        (findCachedView(id.inStore_rv) as RecyclerView).adapter = adapter

        // 下拉刷新 + 上拉加载
        (findCachedView(id.inStore_pl) as PullToRefreshLayout)
            .setRefreshListener(object : BaseRefreshListener {
                // Pull-down always restarts from page 0, which also refreshes the header totals in
                // onSuccess.
                override fun refresh() {
                    counter = INITIAL_PAGE
                    loadReturns(pullToRefresh = true, isLoadMore = false)
                }

                override fun loadMore() {
                    // The page number is advanced before the request, so loadReturns sends the
                    // next page; a failed request steps it back.
                    counter ++
                    loadReturns(pullToRefresh = false, isLoadMore = true)
                }
            })
        // 网络异常重试
        (findCachedView(id.itemNetWrong_retry) as TextView)
                .setOnClickListener(ReturnMenuClickListener(this, 3))
        // 无数据文案
        (findCachedView(id.item_emp_tv) as TextView).setText(context.getString(R.string.noData))
        (findCachedView(id.item_emp_tv) as TextView).setTextColor(ColorUtil.getColor(R.color.colorPrimaryDark, context))
        (findCachedView(id.item_emp_tv) as TextView).alpha = .15f

        // 标题
        (findCachedView(id.colorManager_title) as DinTextView).setText(context.getString(R.string.returnManager))
        // 页头统计标签
        (findCachedView(id.inStore_tip1) as TextView).setText("总退货量")
        (findCachedView(id.inStore_t0) as TextView).text = when (AppState.currentUser!!.comType) {
            1    -> "总铭牌价"
            2    -> "总批发价"
            else -> ""
        }
        (findCachedView(id.inStore_t6) as TextView).text = when (AppState.currentUser!!.comType) {
            1    -> "总进货价"
            2    -> "总成本价"
            else -> ""
        }

        (findCachedView(id.inStore_back) as AppCompatImageView)
                .setOnClickListener(ReturnClickListener(this, 4))
        (findCachedView(id.inStore_add) as AppCompatImageView)
                .setOnClickListener(ReturnMenuClickListener(this, 4))
        (findCachedView(id.inStore_more) as AppCompatImageView)
                .setOnClickListener(ReturnClickListener(this, 5))

        // Called before initByPermission, so the floating button exists before the first load and
        // before the keyboard listener can touch it.
        setupFloatButton()

        // 初始化权限和筛选条件，然后加载首屏数据
        initByPermission()
        // 软键盘收起时恢复浮动按钮显示
        setSoftKeyBoardListener(object : ActivityBase3.SoftKeyBoardListener {
            override fun onKeyboardHide() {
                // When the floating-button preference is off, nothing is scheduled on keyboard
                // hide.
                if (!AppPrefs.isFloatButtonShown(context))
                    return

                // Cancels any earlier pending task so that rapid hide events leave only one.
                // UiTask 7 is posted to the UI thread 400 ms after the last hide, because
                // TimerTask runs on a background thread.
                keyboardTimer?.cancel()
                val timer = Timer()
                keyboardTimer = timer
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        runOnUiThread(UiTask(7, this@ActivityReturnManager))
                    }
                }, 400L)
            }

            override fun onKeyboardShow() {
                (findCachedView(id.home_menu_dr) as DragFloatActionButton).visibility = View.GONE
            }
        })
    }

    fun initByPermission() {
        // Without code "525" the user gets a toast and the screen is closed. With it, "585"
        // controls whether the add button is shown and "586" controls whether the list and header
        // appear at all.
        if (CommonUtils.containsSplit(AppState.currentUser, "525")) {
            (findCachedView(id.inStore_add) as AppCompatImageView).visibility =
                if (CommonUtils.containsSplit(AppState.currentUser, "585")) View.VISIBLE else View.GONE
            if (CommonUtils.containsSplit(AppState.currentUser, "586")) {
                // 默认查询条件 = 2018-01-01 至今天
                queryEndDate = CommonUtils.formatArgs(arrayOf(Date()), 1, "%tF", "format(format, *args)")
                queryStartDate = "2018-01-01"
                pickerStartDate = queryStartDate
                pickerEndDate = queryEndDate
                // 初始化筛选条件 — 非集团用户只能看自己所在门店/组
                store = StoreEntity()
                goodsGroup = GoodsGroup()
                supplier = SupplierEntity()
                // For users whose isCompany flag is false, the store and goods group are fixed
                // from the user and store settings, and both selectors are disabled so they cannot
                // be changed. Company users keep the empty entities and can pick freely.
                if (!AppState.currentUser!!.isCompany) {
                    AdapterUtils.setStoreId(AppState.currentUser, store!!)
                    AdapterUtils.setStoreNameFromUser(AppState.currentUser, store!!)
                    goodsGroup!!.id = AppState.storeSetting!!.comgroup
                    goodsGroup!!.gname = AppState.storeSetting!!.comgname
                    (findCachedView(id.inStore_store) as TextView).isEnabled = false
                    (findCachedView(id.inStore_group) as TextView).isEnabled = false
                } else {
                    (findCachedView(id.inStore_store) as TextView).isEnabled = true
                    (findCachedView(id.inStore_group) as TextView).isEnabled = true
                }
                // 界面初始化 — 加载首页数据（第 0 页）
                (findCachedView(id.inStore_pl) as PullToRefreshLayout).visibility = View.VISIBLE
                (findCachedView(id.inStore_headView) as LinearLayout).visibility = View.VISIBLE
                (findCachedView(id.item_emp_view) as RelativeLayout).visibility = View.GONE
                (findCachedView(id.item_emp_tv) as TextView).text = context.getString(R.string.noData)
                // Order matters here. The labels are drawn from the freshly built filters, the
                // date preset then highlights the first tab and sets the range, and only then is
                // page 0 requested with those values.
                refreshSelectionLabels()                // 刷新门店/商品组/供应商标签文本
                selectDateRange(0)                      // 默认日期 = 全部
                reloadFirstPage()                       // 重置分页并加载
            } else {
                (findCachedView(id.inStore_pl) as PullToRefreshLayout).visibility = View.GONE
                (findCachedView(id.inStore_headView) as LinearLayout).visibility = View.GONE
                (findCachedView(id.item_emp_view) as RelativeLayout).visibility = View.VISIBLE
                (findCachedView(id.item_emp_tv) as TextView).text = context.getString(R.string.noPermission)
            }
        } else {
            ToastUtils.showResultToast(context, 10, 0, "没有权限")
            onBackPressed()
        }
    }

    // ── 日期范围选择 ──────────────────────────────────────────

    /**
     * 选择日期范围快捷选项
     * i=0 全部 / i=1 最近7天 / i=2 近15天 / i=3 最近30天 / 其它 自定义
     */
    fun selectDateRange(i: Int) {
        // Tab highlighting is updated only for preset values 0 to 3; the custom branch leaves the
        // current highlight unchanged.
        if (i <= 3) {
            (findCachedView(id.inStore_t1) as TextView).isSelected = (i == 0)
            (findCachedView(id.inStore_t2) as TextView).isSelected = (i == 1)
            (findCachedView(id.inStore_t3) as TextView).isSelected = (i == 2)
            (findCachedView(id.inStore_t4) as TextView).isSelected = (i == 3)
            (findCachedView(id.inStore_t5) as TextView).isSelected = (i == 4)
        }
        when (i) {
            0 -> {
                // 全部 — 从 2018-01-01 起
                queryEndDate = CommonUtils.formatArgs(arrayOf(Date()), 1, "%tF", "format(format, *args)")
                queryStartDate = "2018-01-01"
                pickerStartDate = queryStartDate
            }
            // Counting today, today minus 6 days gives 7 days. The 15 and 30 day presets below use
            // −14 and −29 in the same way.
            1 -> {
                // 最近7天 = 今天 - 6天
                queryEndDate = CommonUtils.formatArgs(arrayOf(Date()), 1, "%tF", "format(format, *args)")
                val calS = Calendar.getInstance()
                calS.add(Calendar.DATE, -6)
                queryStartDate = String.format("%tF", calS.time)
                pickerStartDate = queryStartDate
            }
            2 -> {
                // 近15天 (the tab's label) = 今天 - 14天
                queryEndDate = CommonUtils.formatArgs(arrayOf(Date()), 1, "%tF", "format(format, *args)")
                val calS = Calendar.getInstance()
                calS.add(Calendar.DATE, -14)
                queryStartDate = String.format("%tF", calS.time)
                pickerStartDate = queryStartDate
            }
            3 -> {
                // 最近30天 = 今天 - 29天
                queryEndDate = CommonUtils.formatArgs(arrayOf(Date()), 1, "%tF", "format(format, *args)")
                val calS = Calendar.getInstance()
                calS.add(Calendar.DATE, -29)
                queryStartDate = String.format("%tF", calS.time)
                pickerStartDate = queryStartDate
            }
            else -> {
                // 自定义 — 首次打开时 inflate dialog_time.xml，内含起始日期与结束日期两个 TextView
                if (dateDialog == null) {
                    dateDialog = Dialog(context, R.style.dialog)
                    val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_time, null)
                    // The initial size of the inflated view is two thirds of the screen width by
                    // 300 px. For example, a width of 1080 px gives 720 × 300.
                    dialogView.layoutParams = ActionBar.LayoutParams(displayMetrics.widthPixels * 2 / 3, 300)
                    startDateView = CommonUtils.findViewInDialog(dateDialog!!, dialogView, R.id.dialog_time_ds) as TextView
                    endDateView = dialogView.findViewById(R.id.dialog_time_de)
                    // 取消/确定按钮
                    dialogView.findViewById<View>(R.id.dialog_time_cancel)
                        .setOnClickListener(ReturnClickListener(this, 0))
                    dialogView.findViewById<View>(R.id.dialog_time_sure)
                        .setOnClickListener(ReturnMenuClickListener(this, 0))
                    // 点击日期框选择日期
                    startDateView!!.setOnClickListener(ReturnClickListener(this, 1))
                    endDateView!!.setOnClickListener(ReturnMenuClickListener(this, 1))

                    // Touching outside does not dismiss the dialog, so it closes through its own
                    // buttons.
                    dateDialog!!.setCanceledOnTouchOutside(false)
                }
                startDateView!!.text = pickerStartDate
                endDateView!!.text = pickerEndDate
                // The window size is applied after show() on each opening: 4/5 of the screen width
                // wide and one full screen width high. For example, 1080 px gives 864 × 1080.
                dateDialog!!.show()
                val params = AdapterUtils.getLayoutParams(dateDialog!!)
                params.height = displayMetrics.widthPixels
                params.width = displayMetrics.widthPixels * 4 / 5
                AdapterUtils.setWindowParams(dateDialog!!, params)
                // Returns early so the custom branch does not overwrite pickerEndDate with the
                // query end date.
                return
            }
        }
        // Only the presets reach this line, so the dialog's end date follows the preset's end date
        // of today.
        pickerEndDate = queryEndDate
    }

    /**
     * 打开日期选择器 — i=0 选起始日期，否则选结束日期
     */
    fun showDatePicker(i: Int) {
        val calendar = Calendar.getInstance()
        // Seeds the picker from the dialog's current date string. Calendar.MONTH is zero-based,
        // which is what DatePickerDialog expects. The chosen date goes to DatePickerHandler with
        // index i and code 4.
        calendar.time = dateFormat.parse(if (i == 0) pickerStartDate else pickerEndDate)
        DatePickerDialog(this, DatePickerHandler(i, 4, this), calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    // ── 数据加载 ──────────────────────────────────────────────

    /**
     * 重置分页 → 加载第 0 页
     */
    fun reloadFirstPage() {
        // Any change of filter must come through here, or a stale page number would make onSuccess
        // append to the old list.
        counter = INITIAL_PAGE
        this.loadReturns(pullToRefresh =  false, isLoadMore = false)
    }

    /**
     * 加载退货单列表（分页 + 筛选 + 搜索）
     * 请求参数全部由当前筛选状态填充
     */
    fun loadReturns(pullToRefresh: Boolean, isLoadMore: Boolean) {
        // 隐藏网络错误视图
        if (flagL) (findCachedView(id.itemNetWrong_view) as RelativeLayout).visibility = View.GONE
        // Only plain loads show the loading dialog; refresh and load-more use the pull layout's
        // own indicators. onFinished closes the matching one.
        if (!pullToRefresh && !isLoadMore) showLoadingDialog()
        val params = RequestParams(AppState.restockRecordsUrl)
        CommonUtils.addTokenParameter(AppState.currentUser, params, "tkn")
        GoodsUtils.addCompanyParam(AppState.currentUser, params, "com")
        params.addBodyParameter("p", counter.toString())       // 页码
        // retryLimit is sent as the page size; counter is the page that refresh or loadMore set
        // before this call.
        params.addBodyParameter("r", retryLimit.toString())    // 每页条数
        params.addBodyParameter("ds", queryStartDate)           // 起始日期
        params.addBodyParameter("de", queryEndDate)             // 结束日期
        // 门店筛选 — ID=-1 表示不限的默认占位
        params.addBodyParameter("st", if (store!!.id == null || store!!.id != -1) AdapterUtils.getStoreIdString(store!!) else "")
        // 供应商筛选 — ID=-1 表示不限的默认占位
        params.addBodyParameter("sup", if (supplier!!.id == null || supplier!!.id != -1) supplier!!.id.toString() else "")
        params.addBodyParameter("cgid",      if (goodsGroup!!.id == null || goodsGroup!!.id != -1) AdapterUtils.getGroupIdString(goodsGroup!!) else "")
        CommonUtils.addTextParameter(findCachedView(id.item_search_et) as EditText, params, "key")  // 搜索关键词
        params.addBodyParameter("sts", statusFilter)  // 单据状态
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onCancelled(cex: Callback.CancelledException?) { }
            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                // Steps back the page advanced by loadMore, e.g. page 2 → 3 fails → 2, so the next
                // load-more asks for page 3 again. It never goes below page 0.
                if (isLoadMore && counter > INITIAL_PAGE) counter --
                if (flagL) (findCachedView(id.itemNetWrong_view) as RelativeLayout).visibility = View.VISIBLE
                else ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
            }

            override fun onFinished() {
                if (pullToRefresh)      (findCachedView(id.inStore_pl) as PullToRefreshLayout).finishRefresh()
                else if (isLoadMore)    (findCachedView(id.inStore_pl) as PullToRefreshLayout).finishLoadMore()
                else dismissLoadingDialog()
            }

            /**
             * 解析响应：
             * 首页 → 刷新退货单列表 + 页头退货量/价格
             * 后续页 → 追加到列表
             */
            override fun onSuccess(result: JSONObject?) {
                if (result!!.getBoolean("success")) {
                    flagL = false
                    // Rows come from the data object parsed with gson into TempInStore. On page 0
                    // they replace the adapter list, and on later pages they are appended.
                    val list = AppState.gson.fromJson(result.getString("data"), TempInStore::class.java).list
                    if (counter == INITIAL_PAGE) {
                        adapter.list = list
                        // 页头统计 — 仅 cost=1 时显示成本
                        val stat = result.getJSONObject("data").getJSONObject("stat")
                        (findCachedView(id.inStore_price) as DinTextView).text = stat.getString("rp")
                        (findCachedView(id.inStore_cost) as DinTextView).text =
                                if (AppState.currentUser!!.cost == 1) stat.getString("cost") else "0.00"
                        (findCachedView(id.inStore_num) as DinTextView).text = stat.getString("num")
                    } else
                        adapter.list.addAll(list)
                    // The empty view is toggled after the data change, so a page-0 result with no
                    // rows shows the no-data view.
                    adapter.notifyDataSetChanged()
                    (findCachedView(id.item_emp_view) as RelativeLayout).visibility =
                        if (adapter.itemCount != 0) View.GONE else View.VISIBLE
                } else
                    handleLoginError(result.getString("msg"))
            }
        })
    }

    // ── 筛选标签刷新 ─────────────────────────────────────────

    /**
     * 将当前 store/goodsGroup/supplier 筛选变量刷新到顶部标签 TextView
     */
    fun refreshSelectionLabels() {
        // Reads store, goodsGroup and supplier; supplier is dereferenced with !!, so this must run
        // after the filters are built.
        AdapterUtils.setStoreName(store, findCachedView(id.inStore_store) as TextView)
        AdapterUtils.setGroupName(goodsGroup, findCachedView(id.inStore_group) as TextView)
        (findCachedView(id.inStore_sp) as TextView).text = supplier!!.supname
    }

    // ── 子菜单返回回调 ───────────────────────────────────────────

    /**
     * 各子页面返回结果处理
     * 98         → 扫码结果 → 回填关键词
     * 111 / 888  → resultCode=1 时重载首页
     * 3344       → 重新初始化权限并加载首页数据
     * 其它       → 按 requestCode 更新商品组(222)/门店(434)/供应商(506)，刷新标签并重载首页
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            98 -> {
                // A scan result only fills the search field; no reload starts until the user
                // searches.
                data?.getStringExtra("SCAN_RESULT")?.let {
                    (findCachedView(id.item_search_et) as EditText).setText(it)
                }
            }
            111, 888 -> {
                // Reloads only when the child returned result code 1; any other code leaves the
                // list as it is.
                if (resultCode != 1) return
                reloadFirstPage()
            }
            3344 -> {
                // Runs the whole permission setup again, which rebuilds the filters and dates and
                // reloads page 0.
                initByPermission()
            }
            else -> {
                // Returns without reloading when there is no intent or no "data" extra. A request
                // code other than 222, 434 or 506 that carries data still refreshes the labels and
                // reloads.
                val extra = (data ?: return).getSerializableExtra("data") ?: return
                when (requestCode) {
                    222 -> goodsGroup = extra as GoodsGroup
                    434 -> store = extra as StoreEntity
                    506 -> supplier = extra as SupplierEntity
                }
                refreshSelectionLabels()
                reloadFirstPage()
            }
        }
    }

    // findCachedView: ActivityBase3's cache does the same (misses are not cached).

    /**
     * 屏幕方向变化时调整 RecyclerView 列数
     * 横屏 → 2 列，竖屏 → 1 列
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        // Recomputes the column count from the new configuration in dp, for example 640×360 dp
        // gives 2 columns. A new layout manager is set rather than changing the span count.
        super.onConfigurationChanged(newConfig)
        (findCachedView(id.inStore_rv) as RecyclerView).layoutManager =
            GridLayoutManager(context, if (newConfig.screenWidthDp > newConfig.screenHeightDp) 2 else 1)
    }
}
