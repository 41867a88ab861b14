/*
 * Shows a paged list of wholesale records loaded from the server, plus a slide-in filter panel
 * that narrows that list. Each filter value is kept twice: the activity fields hold the values
 * sent with every request, and the tags of the panel's views hold the values shown in the panel.
 * saveFilterTags copies the fields into the tags, and refreshFilterLabels turns the tags into
 * visible text. loadRecords builds the request from the fields and either replaces or appends
 * adapter rows depending on counter, which reloadRecords resets to zero. Pickers for operators,
 * dates, stores, suppliers and sorts write only into view tags and then refresh the labels.
 */
package cn.nornefen.yunsung.activity.whole.newcount

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.adapter2.InStoreAdapter
import app.callback.ActivityUiTask
import app.callback.SearchActionListener as MessageDispatcher
import app.runners.UiTask
import app.util.AppState
import app.util.ToastUtils
import app.util.WindowUtil
import app.widget.CustomPopupWindow
import wholesale.RecordStatusSelectListener
import wholesale.RecordTypeSelectListener
import wholesale.SearchTextWatcher
import app.wholesale.listener.WholeRecordActionListener
import app.wholesale.listener.WholeRecordClickListener
import app.wholesale.listener.WholeRecordFilterListener

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.adapter.StringListAdapter2
import cn.nornefen.yunsung.activity.adapter.VipSelectAdapter
import cn.nornefen.yunsung.activity.base.ActivityDismissDispatcher
import cn.nornefen.yunsung.activity.base.ClearFieldClickListener
import cn.nornefen.yunsung.activity.base.DatePickerHandler
import cn.nornefen.yunsung.activity.base.SearchActionListener
import cn.nornefen.yunsung.entity.InStoreEntity
import cn.nornefen.yunsung.entity.SortEntity
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.entity.SupplierEntity
import cn.nornefen.yunsung.entity.TempVip
import cn.nornefen.yunsung.entity.VipEntity
import cn.nornefen.yunsung.views.DinTextView

import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout
import com.yanzhenjie.recyclerview.SwipeRecyclerView

import java.util.Calendar
import java.util.Date

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

import unnamed.CommonUtils

/**
 * The list and filter setup in onCreate runs only after the permission check passes; otherwise the
 * screen shows just the empty view with a message, and the filter views never get their tags.
 */
class ActivityWholeRecord : ActivityBase3() {
    var recordAdapter: InStoreAdapter? = null
    /**
     * Together with searchEndDate, sent as the "ctm" parameter in the form start@end; on a fresh
     * start both are set to today's formatted date.
     */
    var searchStartDate: String? = null
    var searchEndDate: String? = null
    var store: StoreEntity? = null
    /**
     * Holds the pay channel labels as shown to the user; an empty list, or one containing the
     * label 全部, sends no pay filter.
     */
    var payChannels: ArrayList<String> = ArrayList()
    /**
     * Sent as the "pmt" parameter; status below is sent as "sts".
     */
    var recordType: Int = 0
    var status: Int = 0
    /**
     * A null supplier, or one whose id is -1, sends an empty "cus" value; sort is treated the same
     * way for "top".
     */
    var supplier: SupplierEntity? = null
    var sort: SortEntity? = null
    /**
     * For account, guide and manager, only the account string is sent; null sends an empty string.
     */
    var account: VipEntity? = null
    var guide: VipEntity? = null
    var manager: VipEntity? = null
    /**
     * Together with dateTo, sent as "dtm"; only when both are null is the value empty. After a
     * restore both are empty strings rather than null, so the value becomes "@".
     */
    var dateFrom: String? = null
    var dateTo: String? = null
    /**
     * Rebuilt on each loadVipList call, with a placeholder entry at index 0 whose id is -1 and
     * whose account is empty.
     */
    var vipList: ArrayList<VipEntity>? = null
    /**
     * Created on the first showVipPicker call and reused afterwards; only its adapter is replaced
     * on later calls.
     */
    var vipPopup: CustomPopupWindow? = null
    var popupRecycler: RecyclerView? = null
    var vipAdapter: VipSelectAdapter? = null
    var filterPopup: CustomPopupWindow? = null
    var placeholderText: TextView? = null
    /**
     * Loaded together with slideOutAnim on the first toggleFilterPanel call, along with their
     * listeners.
     */
    var slideInAnim: Animation? = null
    var slideOutAnim: Animation? = null
    var dialogPopup: CustomPopupWindow? = null
    var spinnerAdapter: StringListAdapter2? = null
    var tipText: TextView? = null
    val uiHandler = Handler(MessageDispatcher(this, 20))

    /**
     * Posts the current filter fields to the list endpoint and fills recordAdapter with the parsed
     * rows. refresh and loadMore choose which pull-to-refresh indicator onFinished ends.
     * showLoading opens a dialog first, but onFinished dismisses it only when neither of the other
     * two flags is set.
     */
    fun loadRecords(refresh: Boolean, loadMore: Boolean, showLoading: Boolean) {
        if (showLoading) {
            showLoadingDialog()
        }
        // While flagL is set, failures show the full-page network error view instead of a toast,
        // so that view is hidden before the new attempt.
        if (flagL) {
            findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.GONE
        }
        val params = RequestParams(AppState.wholeWlistUrl).apply {
            addParameter("com", AppState.currentUser!!.company.toString())
            // store is dereferenced without a check; onCreate assigns it on both the fresh and the
            // restored path before the first load. A store id of -1 sends "0".
            addParameter(
                "st",
                if (store!!.id != -1) AdapterUtils.getStoreParam(store) else "0"
            )
            // The search box text is read at call time, so each reload uses whatever is currently
            // typed.
            addParameter("key", findViewById<EditText>(R.id.item_search_et).text.toString())
            addParameter(
                "ctm",
                if (TextUtils.isEmpty(searchStartDate) && TextUtils.isEmpty(searchEndDate)) {
                    ""
                } else {
                    "$searchStartDate@$searchEndDate"
                }
            )
            // The offset is in pages of 20: for example, counter 2 gives off = 40.
            addParameter("off", (counter * 20).toString())
            addParameter("lmt", retryLimit.toString())
            addParameter(
                "cus",
                supplier?.let {
                    // A placeholder supplier (id -1) sends an empty string, just like no supplier
                    // at all.
                    if (it.id != -1) String.format("%d", supplier!!.id) else ""
                } ?: ""
            )
            addParameter(
                "top",
                sort?.let { if (it.id != -1) String.format("%d", sort!!.id) else "" }
                    ?: ""
            )
            // Picking the placeholder operator from loadVipList sends an empty account here, just
            // like no selection.
            addParameter("act", account?.account ?: "")
            addParameter("gd", guide?.account ?: "")
            addParameter("dm", manager?.account ?: "")
            addParameter("sts", status)
            addParameter("pmt", recordType)
            addParameter(
                "dtm",
                if (dateFrom == null && dateTo == null) ""
                else String.format("%s@%s", dateFrom ?: "", dateTo ?: "")
            )
            // Selected pay channel labels are sent as a comma separated list of server keys
            var payType = ""
            // Example: ["现金", "微信"] builds "cash,wechat," and the trailing comma is then removed.
            // Any label not listed in the when maps to 全部 itself.
            if (payChannels.size != 0 && !payChannels.contains("全部")) {
                val sb = StringBuilder()
                for (item in payChannels) {
                    sb.append(
                        when (item) {
                            "现金" -> {
                                "cash"
                            }
                            "POS" -> {
                                "bcard"
                            }
                            "微信" -> {
                                "wechat"
                            }
                            "支付宝" -> {
                                "alipay"
                            }
                            "欠款" -> {
                                "credit"
                            }
                            "舍零" -> {
                                "bargain"
                            }
                            "费用" -> {
                                "fee"
                            }
                            else -> {
                                "全部"
                            }
                        }
                    ).append(",")
                }
                // Removes the trailing comma; the list is non-empty here, so at least one comma
                // was appended.
                payType = sb.substring(0, sb.length - 1)
            }
            addParameter("pay", payType)
        }
        val gson = AppState.gson
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            // flagL decides between the full-page error view and a toast.
            override fun onError(p0: Throwable, p1: Boolean) {
                if (flagL) {
                    findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.VISIBLE
                } else {
                    ToastUtils.showToast(this@ActivityWholeRecord, 2, getString(R.string.netWrong))
                }
            }

            override fun onSuccess(p0: JSONObject) {
                // When "success" is false, the server message goes to handleLoginError and the
                // adapter is left untouched.
                if (p0.getBoolean("success")) {
                    try {
                        // Cleared on the first successful response, so later failures show a toast
                        // instead of the error page.
                        flagL = false
                        val array = p0.getJSONObject("data").getJSONArray("List")
                        val lists = ArrayList<InStoreEntity>()
                        for (i in 0 until array.length()) {
                            val jo = array.getJSONObject(i)
                            val entity = InStoreEntity()
                            // Each JSON object fills its own InStoreEntity; an exception from any
                            // row skips the whole batch and ends in the catch toast.
                            entity.setJsObject(jo)
                            lists.add(entity)
                        }
                        val adapter = recordAdapter!!
                        // counter 0 means a first page (see reloadRecords), which replaces the
                        // rows; any other value appends to them.
                        if (counter == 0) {
                            adapter.entities = lists
                        } else {
                            adapter.entities.addAll(lists)
                        }
                        adapter.notifyDataSetChanged()
                        // The empty view follows the adapter's item count after the update; an
                        // appended empty page leaves it hidden when earlier rows exist.
                        findViewById<RelativeLayout>(R.id.item_emp_view).visibility =
                            if (adapter.itemCount == 0) View.VISIBLE else View.GONE
                    } catch (e: Exception) {
                        // malformed responses are reported with a toast
                        ToastUtils.showToast(this@ActivityWholeRecord, 2, getString(R.string.netWrong))
                    }
                } else {
                    handleLoginError(p0.getString("msg"))
                }
            }

            override fun onCancelled(p0: Callback.CancelledException?) {
            }

            // Runs after success, error and cancel alike. The flags are checked in order (refresh,
            // then loadMore, then showLoading), and only the first one that is set is acted on.
            override fun onFinished() {
                if (refresh) {
                    findViewById<PullToRefreshLayout>(R.id.yunInStore_pl).finishRefresh()
                } else if (loadMore) {
                    findViewById<PullToRefreshLayout>(R.id.yunInStore_pl).finishLoadMore()
                } else if (showLoading) {
                    dismissLoadingDialog()
                }
            }
        })
    }

    /**
     * Fetches the operators for the user's company and store, parses the response with gson into
     * TempVip, and then opens the picker. index is passed through unchanged as the picker's tag.
     */
    fun loadVipList(index: Int) {
        val params = RequestParams(AppState.wholeOperatorUrl).apply {
            addParameter("com", AppState.currentUser!!.company.toString())
            addParameter("st", AppState.currentUser!!.store.toString())
        }
        val gson = AppState.gson
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(p0: JSONObject) {
                if (p0.getBoolean("success")) {
                    // The whole response is parsed again through gson, separately from the
                    // JSONObject that was already received.
                    val data = (gson.fromJson(p0.toString(), TempVip::class.java) as TempVip).data
                    // A null data list becomes an empty list, so the picker still opens with only
                    // the placeholder row.
                    vipList = if (data == null) ArrayList() else data
                    vipList?.apply {
                        // Inserted at the front so the placeholder is always the first choice in
                        // the picker.
                        add(0, VipEntity().apply {
                            id = -1
                            account = ""
                            nickname = "全部"
                        })
                    }
                    showVipPicker(index)
                } else {
                    handleLoginError(p0.getString("msg"))
                }
            }

            override fun onCancelled(p0: Callback.CancelledException?) {
            }

            // On a network error only a toast is shown and the picker does not open.
            override fun onError(p0: Throwable?, p1: Boolean) {
                ToastUtils.showToast(this@ActivityWholeRecord, 2, getString(R.string.netWrong))
            }

            override fun onFinished() {
            }
        })
    }

    /**
     * Resetting counter makes the request start at offset 0 and makes onSuccess replace the rows
     * rather than append.
     */
    fun reloadRecords(showLoading: Boolean) {
        counter = 0
        loadRecords(false, false, showLoading)
    }

    /**
     * Turns the panel's view tags into visible selections. A null tag shows as spinner position 0
     * or empty text; a supplier, sort, operator or store tag shows its name field.
     */
    fun refreshFilterLabels() {
        (findViewById<AppCompatSpinner>(R.id.yis_h_type).tag ?: 0).also {
            // The tag must be an Int; saveFilterTags stores recordType and status here.
            findViewById<AppCompatSpinner>(R.id.yis_h_type).setSelection(it as Int)
        }
        (findViewById<AppCompatSpinner>(R.id.yis_h_sts).tag ?: 0).also {
            findViewById<AppCompatSpinner>(R.id.yis_h_sts).setSelection(it as Int)
        }
        (findViewById<TextView>(R.id.yis_h_ds).tag ?: "").also {
            findViewById<TextView>(R.id.yis_h_ds).text = it as String
        }
        (findViewById<TextView>(R.id.yis_h_de).tag ?: "").also {
            findViewById<TextView>(R.id.yis_h_de).text = it as String
        }
        (findViewById<TextView>(R.id.yis_h_sds).tag ?: "").also {
            findViewById<TextView>(R.id.yis_h_sds).text = it as String
        }
        (findViewById<TextView>(R.id.yis_h_sde).tag ?: "").also {
            findViewById<TextView>(R.id.yis_h_sde).text = it as String
        }
        findViewById<TextView>(R.id.yis_h_cus).text =
            findViewById<TextView>(R.id.yis_h_cus).tag?.let {
                (it as SupplierEntity).cusname
            } ?: ""
        findViewById<TextView>(R.id.yis_h_srt).text =
            findViewById<TextView>(R.id.yis_h_srt).tag?.let {
                (it as SortEntity).sortname
            } ?: ""
        findViewById<TextView>(R.id.yis_h_act).text =
            findViewById<TextView>(R.id.yis_h_act).tag?.let {
                (it as VipEntity).nickname
            } ?: ""
        findViewById<TextView>(R.id.yis_h_gd).text =
            findViewById<TextView>(R.id.yis_h_gd).tag?.let {
                (it as VipEntity).nickname
            } ?: ""
        findViewById<TextView>(R.id.yis_h_dm).text =
            findViewById<TextView>(R.id.yis_h_dm).tag?.let {
                (it as VipEntity).nickname
            } ?: ""
        findViewById<TextView>(R.id.yis_h_st).text =
            findViewById<TextView>(R.id.yis_h_st).tag?.let {
                (it as StoreEntity).stname
            } ?: ""
        // The store label can be tapped only by company accounts; other users keep the store
        // assigned in onCreate.
        findViewById<TextView>(R.id.yis_h_st).isEnabled = AppState.currentUser!!.isCompany
        findViewById<TextView>(R.id.yis_h_ptype).text =
            (findViewById<TextView>(R.id.yis_h_ptype).tag as ArrayList<String>).let {
                if (it.size == 0) {
                    "全部"
                } else {
                    val sb = StringBuilder()
                    for (item in it) {
                        sb.append("$item、")
                    }
                    sb.toString().substring(0, sb.toString().length - 1)
                }
            }
    }

    @SuppressLint("inflateParams")
    fun showVipPicker(tag: Int) {
        if (vipPopup == null) {
            val view = LayoutInflater.from(this).inflate(R.layout.pop_recycle, null)
            popupRecycler = view.findViewById(R.id.pop_recycle)
            vipPopup = CustomPopupWindow(this, view)
            popupRecycler!!.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            // The dismiss listener is attached once, when the popup is first built.
            vipPopup!!.setOnDismissListener(ActivityDismissDispatcher(this, 22))
        }
        vipAdapter = VipSelectAdapter(this, object : VipSelectAdapter.VipSelectListener {
            override fun onSelected(vip: VipEntity) {
                // The popup is dismissed before the tag is written, so the refreshed labels show
                // after the popup closes.
                vipPopup!!.dismiss()
                when (tag) {
                    34 -> {
                        findViewById<TextView>(R.id.yis_h_act).tag = vip
                    }
                    35 -> {
                        findViewById<TextView>(R.id.yis_h_gd).tag = vip
                    }
                    36 -> {
                        findViewById<TextView>(R.id.yis_h_dm).tag = vip
                    }
                    else -> {
                    }
                }
                refreshFilterLabels()
            }
        })
        // vipList must already be loaded; loadVipList fills it before calling this method.
        vipAdapter!!.list = vipList!!
        popupRecycler!!.adapter = vipAdapter
        // Dims the activity window to alpha 0.5 while the popup is shown.
        WindowUtil.setBackgroundAlpha(this, 0.5f)
        vipPopup!!.showAtLocation(findViewById<LinearLayout>(R.id.main), Gravity.BOTTOM, 0, 0)
    }

    /**
     * Connects the header, the filter panel, the search box and the list to listener objects, each
     * told apart by an integer code. If the permission check passes, it then either starts fresh
     * with today's dates or restores the saved filters, and loads the first page.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_yun_instore)
        setStatusBarDarkIcon(this, true)
        setStatusBarColor(this, R.color.colorHead)
        findViewById<DinTextView>(R.id.head_title).text = "批发记录"
        findViewById<LinearLayout>(R.id.headTime_view).visibility = View.GONE
        findViewById<AppCompatImageView>(R.id.head_moreImg2).apply {
            setImageResource(R.drawable.selector_more_purple)
            visibility = View.VISIBLE
            setOnClickListener(WholeRecordClickListener(this@ActivityWholeRecord, 0))
        }
        findViewById<AppCompatImageView>(R.id.head_back).setOnClickListener(
            WholeRecordClickListener(
                this,
                4
            )
        )
        findViewById<View>(R.id.yis_h_bg).setOnClickListener(
            WholeRecordFilterListener(
                this,
                5
            )
        )
        findViewById<TextView>(R.id.yis_h_cancel).setOnClickListener(
            WholeRecordClickListener(
                this,
                5
            )
        )
        findViewById<TextView>(R.id.yis_h_sure).setOnClickListener(
            WholeRecordFilterListener(
                this,
                6
            )
        )
        // The order label shows fixed text and cannot be tapped.
        findViewById<TextView>(R.id.yis_h_order).apply {
            text = "建单倒叙"
            isEnabled = false
        }
        findViewById<TextView>(R.id.yis_h_ptype).setOnClickListener(
            WholeRecordClickListener(
                this,
                6
            )
        )
        findViewById<TextView>(R.id.yis_h_sds).setOnClickListener(
            WholeRecordFilterListener(
                this,
                7
            )
        )
        findViewById<TextView>(R.id.yis_h_sde).setOnClickListener(
            WholeRecordClickListener(
                this,
                7
            )
        )
        findViewById<TextView>(R.id.yis_h_st).setOnClickListener(
            WholeRecordFilterListener(
                this,
                8
            )
        )
        findViewById<TextView>(R.id.yis_h_cus).setOnClickListener(
            WholeRecordClickListener(
                this,
                8
            )
        )
        findViewById<TextView>(R.id.yis_h_srt).setOnClickListener(
            WholeRecordFilterListener(
                this,
                0
            )
        )
        findViewById<TextView>(R.id.yis_h_act).setOnClickListener(
            WholeRecordClickListener(
                this,
                1
            )
        )
        findViewById<TextView>(R.id.yis_h_gd).setOnClickListener(
            WholeRecordFilterListener(
                this,
                1
            )
        )
        findViewById<TextView>(R.id.yis_h_dm).setOnClickListener(
            WholeRecordClickListener(
                this,
                2
            )
        )
        findViewById<TextView>(R.id.yis_h_ds).setOnClickListener(
            WholeRecordFilterListener(
                this,
                2
            )
        )
        findViewById<TextView>(R.id.yis_h_de).setOnClickListener(
            WholeRecordClickListener(
                this,
                3
            )
        )
        findViewById<LinearLayout>(R.id.item_search_view).visibility = View.VISIBLE
        findViewById<TextView>(R.id.item_search_sure).apply {
            isEnabled = true
            setOnClickListener(WholeRecordFilterListener(this@ActivityWholeRecord, 3))
        }
        findViewById<EditText>(R.id.item_search_et).setOnEditorActionListener(
            SearchActionListener(
                23,
                this
            )
        )
        // The watcher receives savedInstanceState, so it can tell a restored activity from a fresh
        // one.
        findViewById<EditText>(R.id.item_search_et).addTextChangedListener(SearchTextWatcher(savedInstanceState, this))
        findViewById<TextView>(R.id.itemNetWrong_retry).setOnClickListener(
            WholeRecordFilterListener(
                this,
                4
            )
        )

        // The same WholeRecordActionListener type serves both the adapter's row actions and the
        // pull-to-refresh callbacks.
        recordAdapter = InStoreAdapter(this, WholeRecordActionListener(this)).apply { mode = 1 }
        findViewById<SwipeRecyclerView>(R.id.yunInStore_rv).adapter = recordAdapter
        findViewById<PullToRefreshLayout>(R.id.yunInStore_pl).setRefreshListener(
            WholeRecordActionListener(this)
        )

        findViewById<TextView>(R.id.headTime_t1).text = "今日"
        findViewById<TextView>(R.id.headTime_t2).text = "昨天"
        findViewById<TextView>(R.id.headTime_t3).text = "近一周"
        findViewById<TextView>(R.id.headTime_t4).text = "一个月"
        findViewById<TextView>(R.id.headTime_t5).text = "自定义"
        setupFloatButton()

        // Uses two columns when the screen is wider than it is tall: for example, 1920x1080 gives
        // 2 and 1080x1920 gives 1.
        findViewById<SwipeRecyclerView>(R.id.yunInStore_rv).layoutManager = GridLayoutManager(
            this,
            if (displayMetrics.widthPixels > displayMetrics.heightPixels) 2 else 1
        )
        // Only users for whom CommonUtils.containsSplit accepts "670" get the list and the
        // filters; everyone else gets a message and no header menu.
        if (CommonUtils.containsSplit(AppState.currentUser, "670")) {
            findViewById<TextView>(R.id.item_emp_tv).text = "没有批发记录哦~"
            findViewById<SwipeRecyclerView>(R.id.yunInStore_rv).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.item_emp_view).visibility = View.GONE

            payChannels = ArrayList()
            findViewById<AppCompatSpinner>(R.id.yis_h_type).apply {
                dropDownWidth = 400
                dropDownHorizontalOffset = 100
                dropDownVerticalOffset = 100
                adapter = ArrayAdapter.createFromResource(
                    this@ActivityWholeRecord,
                    R.array.recordType,
                    android.R.layout.simple_spinner_dropdown_item
                )
                onItemSelectedListener = RecordTypeSelectListener(this@ActivityWholeRecord)
            }
            findViewById<AppCompatSpinner>(R.id.yis_h_sts).apply {
                dropDownWidth = 400
                dropDownHorizontalOffset = 100
                dropDownVerticalOffset = 100
                adapter = ArrayAdapter.createFromResource(
                    this@ActivityWholeRecord,
                    R.array.stsType,
                    android.R.layout.simple_spinner_dropdown_item
                )
                onItemSelectedListener = RecordStatusSelectListener(this@ActivityWholeRecord)
            }
            // Fresh start: the panel is closed (tag false), the store is set from the user unless
            // it is a company account, and both search dates are today.
            if (savedInstanceState == null) {
                findViewById<AppCompatImageView>(R.id.head_moreImg2).apply {
                    visibility = View.VISIBLE
                    this@ActivityWholeRecord.findViewById<RelativeLayout>(R.id.yis_h_hidden).apply {
                        tag = false
                        visibility = View.GONE
                    }
                    alpha = 1.0f
                    isEnabled = true
                }
                // For company accounts the store stays a bare StoreEntity, whose id decides the
                // "st" value in loadRecords.
                store = StoreEntity().apply {
                    if (!AppState.currentUser!!.isCompany) {
                        AdapterUtils.setStoreId(AppState.currentUser, this)
                        AdapterUtils.setStoreNameFromUser(
                            AppState.currentUser,
                            this
                        )
                    }
                }
                dateFormat.format(Date()).also {
                    searchStartDate = it
                    searchEndDate = it
                }
                // The fields must be set before saveFilterTags copies them into the tags, and the
                // tags must exist before loadRecords and refreshFilterLabels read them.
                saveFilterTags()
                reloadRecords(true)
            } else {
                // The keys here must match the ones written in onSaveInstanceState; a missing
                // store falls back to a new StoreEntity.
                supplier = savedInstanceState.getSerializable("sp") as SupplierEntity?
                sort = savedInstanceState.getSerializable("srt") as SortEntity?
                guide = savedInstanceState.getSerializable("gd") as VipEntity?
                account = savedInstanceState.getSerializable("act") as VipEntity?
                manager = savedInstanceState.getSerializable("dm") as VipEntity?
                store = savedInstanceState.getSerializable("st") as StoreEntity? ?: StoreEntity()
                status = savedInstanceState.getInt("sts", 0)
                dateFrom = savedInstanceState.getString("ds") ?: ""
                dateTo = savedInstanceState.getString("de") ?: ""
                searchStartDate = savedInstanceState.getString("sds") ?: ""
                searchEndDate = savedInstanceState.getString("sde") ?: ""
                payChannels = savedInstanceState.getStringArrayList("pay") ?: ArrayList()
                // Restoring flagL keeps the error-page behaviour of the previous instance.
                flagL = savedInstanceState.getBoolean("isFirst", false)
                findViewById<RelativeLayout>(R.id.yis_h_hidden).apply {
                    // The panel's open flag lives in this tag. While the panel is open, the header
                    // button is disabled and drawn at half alpha.
                    tag = savedInstanceState.getBoolean("tag", false)
                    visibility = if (tag as Boolean) View.VISIBLE else View.GONE
                }
                findViewById<AppCompatImageView>(R.id.head_moreImg2).apply {
                    isEnabled =
                        !(this@ActivityWholeRecord.findViewById<RelativeLayout>(R.id.yis_h_hidden).tag as Boolean)
                    alpha = if (this@ActivityWholeRecord.findViewById<RelativeLayout>(R.id.yis_h_hidden).tag as Boolean) {
                        0.5f
                    } else {
                        1.0f
                    }
                }
                saveFilterTags()
                // A restored screen reloads from the first page without a loading dialog.
                reloadRecords(false)
            }
        } else {
            findViewById<SwipeRecyclerView>(R.id.yunInStore_rv).visibility = View.GONE
            findViewById<TextView>(R.id.item_emp_tv).text = "没有查看权限哦~"
            findViewById<RelativeLayout>(R.id.item_emp_view).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.head_moreImg2).visibility = View.GONE
        }
    }

    /**
     * Saves the applied filter fields and the panel's open flag under the same keys that onCreate
     * reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.run {
            putSerializable("sp", supplier)
            putSerializable("srt", sort)
            putSerializable("gd", guide)
            putSerializable("act", account)
            putSerializable("dm", manager)
            putString("ds", dateFrom)
            putString("de", dateTo)
            // Reads the panel's open flag; the cast expects the Boolean tag set in onCreate.
            putBoolean("tag", findViewById<RelativeLayout>(R.id.yis_h_hidden).tag as Boolean)
            putSerializable("st", store)
            putString("sds", searchStartDate)
            putString("sde", searchEndDate)
            putInt("sts", status)
            putStringArrayList("pay", payChannels)
            putBoolean("isFirst", flagL)
        }
    }

    /**
     * Opens or closes the filter panel based on its Boolean tag. Opening sets the tag and makes
     * the panel visible before the slide-in starts. Closing clears the tag and slides out, and the
     * task posted when the slide-out ends runs after the animation.
     */
    fun toggleFilterPanel() {
        if (slideInAnim == null) {
            slideInAnim = AnimationUtils.loadAnimation(this@ActivityWholeRecord, R.anim.anim_in_right)
            slideOutAnim = AnimationUtils.loadAnimation(this@ActivityWholeRecord, R.anim.anim_out_right)
            slideInAnim?.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(p0: Animation?) {
                }

                override fun onAnimationEnd(p0: Animation?) {
                }

                override fun onAnimationStart(p0: Animation?) {
                    // Posted to the UI thread when the slide-in starts.
                    runOnUiThread(ActivityUiTask(21, this@ActivityWholeRecord))
                }
            })
            slideOutAnim?.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(p0: Animation?) {
                }

                override fun onAnimationEnd(p0: Animation?) {
                    runOnUiThread(
                        UiTask(
                            18,
                            this@ActivityWholeRecord
                        )
                    )
                }

                override fun onAnimationStart(p0: Animation?) {
                }
            })
        }
        // The tag is flipped before the animation starts, so a second tap during an animation
        // reverses direction.
        if (findViewById<RelativeLayout>(R.id.yis_h_hidden).tag as Boolean) {
            findViewById<RelativeLayout>(R.id.yis_h_hidden).tag = false
            findViewById<LinearLayout>(R.id.yis_h_mains).startAnimation(slideOutAnim)
        } else {
            findViewById<RelativeLayout>(R.id.yis_h_hidden).apply {
                tag = true
                visibility = View.VISIBLE
            }
            findViewById<LinearLayout>(R.id.yis_h_mains).startAnimation(slideInAnim)
        }
    }

    /**
     * Copies the applied field values into the panel's view tags, which overwrites any picks that
     * were not confirmed, then redraws the labels.
     */
    fun saveFilterTags() {
        findViewById<AppCompatSpinner>(R.id.yis_h_type).tag = recordType
        findViewById<AppCompatSpinner>(R.id.yis_h_sts).tag = status
        findViewById<TextView>(R.id.yis_h_ds).tag = dateFrom
        findViewById<TextView>(R.id.yis_h_de).tag = dateTo
        findViewById<TextView>(R.id.yis_h_cus).tag = supplier
        findViewById<TextView>(R.id.yis_h_act).tag = account
        findViewById<TextView>(R.id.yis_h_gd).tag = guide
        findViewById<TextView>(R.id.yis_h_dm).tag = manager
        findViewById<TextView>(R.id.yis_h_st).tag = store
        findViewById<TextView>(R.id.yis_h_sds).tag = searchStartDate
        findViewById<TextView>(R.id.yis_h_sde).tag = searchEndDate
        findViewById<TextView>(R.id.yis_h_ptype).tag = payChannels
        refreshFilterLabels()
    }

    /**
     * Opens a date dialog for one of the panel's date labels: 0 is sds, 1 is sde, 2 is ds, and any
     * other value is de. The dialog starts at the date held in that label's tag, or at today when
     * the tag is empty.
     */
    fun showDatePicker(tag: Int) {
        val cal = Calendar.getInstance()
        val field = when (tag) {
            0 -> R.id.yis_h_sds
            1 -> R.id.yis_h_sde
            2 -> R.id.yis_h_ds
            else -> R.id.yis_h_de
        }
        // A non-empty tag is parsed with dateFormat, the same format used to write today's date in
        // onCreate.
        cal.time = if ((findViewById<TextView>(field).tag as String?).isNullOrEmpty()) Date() else dateFormat.parse(
            findViewById<TextView>(
                field
            ).tag as String
        )
        DatePickerDialog(
            this,
            DatePickerHandler(tag, 13, this),
            cal.get(Calendar.YEAR),
            cal.get(Calendar.MONTH),
            cal.get(Calendar.DATE)
        ).apply {
            // The neutral button passes the same tag to ClearFieldClickListener, so that one date
            // can be reset.
            setButton(DialogInterface.BUTTON_NEUTRAL, "恢复默认", ClearFieldClickListener(tag, 4, this@ActivityWholeRecord))
        }.show()
    }

    /**
     * Request code 112 is handled first and needs no data; result code 1 reloads from the first
     * page. Other codes need a serializable "data" extra: 434 is a store, 506 a supplier and 557 a
     * sort, each written into its label's tag. Any other code returns without redrawing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 112) {
            if (resultCode == 1) {
                reloadRecords(false)
            }
            return
        }
        // Without an intent, or without the extra, nothing changes.
        val result = data?.getSerializableExtra("data") ?: return
        when (requestCode) {
            434 -> {
                findViewById<TextView>(R.id.yis_h_st).tag = result as StoreEntity
            }
            506 -> {
                findViewById<TextView>(R.id.yis_h_cus).tag = result as SupplierEntity
            }
            557 -> {
                findViewById<TextView>(R.id.yis_h_srt).tag = result as SortEntity
            }
            else -> {
                return
            }
        }
        // Only the tags changed, so the fields used by loadRecords are left as they were.
        refreshFilterLabels()
    }

    override fun onBackPressed() {
        // The nullable cast lets a screen whose panel tag was never set, as on the no-permission
        // path, fall through to the default back action.
        if ((findViewById<RelativeLayout>(R.id.yis_h_hidden).tag as Boolean?) == true) {
            toggleFilterPanel()
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        const val INITIAL_VIP = 0
    }
}
