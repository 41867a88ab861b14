/*
 * Shows a filterable, paged list of stock-in records and keeps it in sync with the user's filter
 * choices and sub-screen results. checkPermissionAndInit gates the screen on the current user's
 * codes, fills default filters and picks the "all time" range. Every filter change (store,
 * supplier, group, date range, search text, scan, pull gestures) resets or advances `counter` and
 * calls loadInStoreList. loadInStoreList posts the filters to the server and either replaces or
 * appends the adapter's list. A sequence number drops responses that arrive after a newer request
 * has started.
 */
package cn.nornefen.yunsung.activity.instore

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.adapter.InStoreAdapter5
import cn.nornefen.yunsung.activity.base.ActivityCallbackRouter
import cn.nornefen.yunsung.activity.base.DatePickerHandler
import cn.nornefen.yunsung.activity.base.SearchActionListener
import cn.nornefen.yunsung.entity.GoodsGroup
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.entity.SupplierEntity
import cn.nornefen.yunsung.entity.TempInStore
import cn.nornefen.yunsung.views.DinTextView
import cn.nornefen.yunsung.views.DragFloatActionButton

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout

import app.instore.handlers.InStoreManagerClickListener
import app.instore.handlers.InStoreManagerMenuListener


import app.widget.CustomPopupWindow

import app.util.AppConfig
import app.util.AppPrefs
import app.util.ToastUtils

import java.util.Calendar
import java.util.Date
import java.util.Timer
import java.util.TimerTask

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

import unnamed.CommonUtils

class ActivityInStoreManager: ActivityBase3() {

    /**
     * Store filter sent as "st"; an id of -1 sends an empty value, so the server gets no store
     * filter. It must be non-null before any load, and checkPermissionAndInit sets it before the
     * first one.
     */
    var store: StoreEntity? = null
    /**
     * Supplier filter sent as "sup"; an id of -1 likewise sends an empty value.
     */
    var supplier: SupplierEntity? = null
    /**
     * Goods-group filter sent as "cgid"; an id of -1 sends an empty value, the same as for store
     * and supplier.
     */
    var goodsGroup: GoodsGroup? = null
    var adapter: InStoreAdapter5? = null
    /**
     * Range actually sent as "ds"/"de" in yyyy-MM-dd form, as produced by the %tF pattern.
     */
    var queryStartDate: String? = null
    var queryEndDate: String? = null
    /**
     * Sent unchanged as "sts" on every load; it starts empty.
     */
    var statusFilter: String = ""
    /**
     * Registered at the end of onCreate; results from screens launched through it go to
     * ActivityCallbackRouter, not to onActivityResult.
     */
    var resultLauncher: ActivityResultLauncher<Intent>? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Branches that store a new selection fall out of the when and reload from page 0;
        // branches that end in return do not reload here.
        when (requestCode) {
            222 -> {
                if(data != null) {
                    val dataGroup = data.getSerializableExtra("data")
                    if(dataGroup != null) {
                        goodsGroup = dataGroup as GoodsGroup
                        val view = R.id.inStore_group
                        AdapterUtils.setGroupName(goodsGroup, findViewById(view))
                    }
                }
            }
            434 -> {
                if(data != null) {
                    val dataStore = data.getSerializableExtra("data")
                    if(dataStore != null) {
                        store = dataStore as StoreEntity
                        val view = R.id.inStore_store
                        AdapterUtils.setStoreName(store, findViewById(view))
                    }
                }
            }
            3344 -> {
                // Re-runs the permission check, which resets filters and reloads through
                // selectTimeRange(0), so no second reload is done here.
                checkPermissionAndInit()
                return
            }
            506 -> {
                if(data != null) {
                    val dataSup = data.getSerializableExtra("data")
                    if(dataSup != null) {
                        supplier = dataSup as SupplierEntity
                        val view = R.id.inStore_sp
                        findViewById<TextView>(view).text = supplier!!.supname
                    }
                }
            }
            98 -> {
                // Putting the scan into the search box fires the TextWatcher added in onCreate,
                // which already reloads, so this branch returns.
                val dataScan = data?.getStringExtra("SCAN_RESULT")
                if(dataScan != null) {
                    val view = R.id.item_search_et
                    findViewById<EditText>(view).setText(dataScan)
                }
                return
            }
            // A new bill (the "+" button) reloads the list when it was saved or submitted.
            888 -> if (resultCode != 1) return
            else -> return
        }

        // Any accepted selection change restarts paging, because the old pages no longer match the
        // filters.
        counter = 0
        loadInStoreList(false, false)
    }

    /**
     * Shared by onCreate and result code 3344. Without code "521" the screen is closed with a
     * toast. Code "569" decides if the add button shows, and "570" decides if the list shows or an
     * empty no-permission view replaces it.
     */
    fun checkPermissionAndInit() {
        val user = AppConfig.currentUser
        if(CommonUtils.containsSplit(user, "521")) {
            findViewById<AppCompatImageView>(R.id.inStore_add).visibility =
                    if (CommonUtils.containsSplit(user, "569"))
                        View.VISIBLE
                    else View.GONE
            if (CommonUtils.containsSplit(user, "570")) {
                findViewById<PullToRefreshLayout>(R.id.inStore_pl).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.inStore_headView).visibility = View.VISIBLE

                // Fresh entities replace any earlier selection, so re-running this method clears
                // the store and group filters.
                store = StoreEntity()
                goodsGroup = GoodsGroup()
                // Company users may choose store and group freely. Other users are locked to their
                // own store and to the group held in AppConfig.storeSetting, and both fields are
                // disabled.
                if(user!!.isCompany) {
                    findViewById<TextView>(R.id.inStore_store).isEnabled = true
                    findViewById<TextView>(R.id.inStore_group).isEnabled = true
                } else {
                    AdapterUtils.setStoreId(user, store!!)
                    AdapterUtils.setStoreNameFromUser(user, store!!)

                    findViewById<TextView>(R.id.inStore_store).isEnabled = false
                    AdapterUtils.setStoreName(store, findViewById(R.id.inStore_store))

                    goodsGroup!!.id = AppConfig.storeSetting!!.comgroup
                    goodsGroup!!.gname = AppConfig.storeSetting!!.comgname
                    findViewById<TextView>(R.id.inStore_group).isEnabled = false
                    findViewById<TextView>(R.id.inStore_group).text = goodsGroup!!.gname
                    supplier = SupplierEntity()
                }
                // The supplier is always reset here, so re-running the check also clears a chosen
                // supplier.
                supplier = SupplierEntity()
                AdapterUtils.setStoreName(store, findViewById(R.id.inStore_store))
                findViewById<TextView>(R.id.inStore_sp).text = supplier!!.supname
                AdapterUtils.setGroupName(goodsGroup, findViewById(R.id.inStore_group))
                queryEndDate = String.format("%tF", Date())
                queryStartDate = "2018-01-01"
                pickerStartDate = "2018-01-01"
                pickerEndDate = queryEndDate
                // Highlights the "all" tab and triggers the first list load. The filter fields
                // above must be set first, because loadInStoreList dereferences them with !!.
                selectTimeRange(0)
            } else {
                findViewById<PullToRefreshLayout>(R.id.inStore_pl).visibility = View.GONE
                findViewById<LinearLayout>(R.id.inStore_headView).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.item_emp_view).visibility = View.VISIBLE
                findViewById<TextView>(R.id.item_emp_tv).text = context.getString(R.string.noPermission)
            }
        } else {
            onBackPressed()
            ToastUtils.showResultToast(context, 10, 0, "没有权限")
        }
    }

    /**
     * Row callbacks from the adapter: tapping a row's print action opens ActivityInStoreAdd with
     * that record through resultLauncher, and the switch action does nothing.
     */
    inner class InStoreClickListener : InStoreAdapter5.InStoreClickListener {
        override fun onPrintClick(position: Int) {
            val intent = Intent(context, ActivityInStoreAdd::class.java)
            intent.putExtra("data", adapter!!.list[position])
            resultLauncher?.launch(intent)
        }
        override fun onSwitchClick(position: Int) {}
    }

    // 查询时间段
    // 0: 全部
    // 1: 近7天
    // 2: 近15天
    // 3: 近30天
    // 其他: 自定义时间段
    fun selectTimeRange(type: Int) {
        // Only the tab matching `type` is marked selected, so the custom tab (type 4) is
        // highlighted even before its dialog is confirmed.
        findViewById<TextView>(R.id.inStore_t1).isSelected = type == 0
        findViewById<TextView>(R.id.inStore_t2).isSelected = type == 1
        findViewById<TextView>(R.id.inStore_t3).isSelected = type == 2
        findViewById<TextView>(R.id.inStore_t4).isSelected = type == 3
        findViewById<TextView>(R.id.inStore_t5).isSelected = type == 4
        // Preset ranges count today as one day. For type 1, going back 6 days from the 20th starts
        // on the 14th, which makes 7 days. The picker dates follow the query dates so the custom
        // dialog opens on the current range.
        when (type) {
            0 -> {
                queryStartDate = "2018-01-01"
                queryEndDate = String.format("%tF", Date())
                pickerStartDate = "2018-01-01"
                pickerEndDate = queryEndDate
            }
            1 -> {
                queryEndDate = String.format("%tF", Date())
                val cal = Calendar.getInstance()
                cal.add(Calendar.DATE, -6)
                queryStartDate = String.format("%tF", cal.time)
                pickerStartDate = queryStartDate
                pickerEndDate = queryEndDate
            }
            2 -> {
                queryEndDate = String.format("%tF", Date())
                val cal = Calendar.getInstance()
                cal.add(Calendar.DATE, -14)
                queryStartDate = String.format("%tF", cal.time)
                pickerStartDate = queryStartDate
                pickerEndDate = queryEndDate
            }
            3 -> {
                queryEndDate = String.format("%tF", Date())
                val cal = Calendar.getInstance()
                cal.add(Calendar.DATE, -29)
                queryStartDate = String.format("%tF", cal.time)
                pickerStartDate = queryStartDate
                pickerEndDate = queryEndDate
            }
            else -> {
                // The custom-range dialog is built once and reused. Its date fields are refreshed
                // from the picker dates on every opening, and tapping outside does not dismiss it.
                if (timeDialog == null) {
                    timeDialog = Dialog(context, R.style.dialog)
                    val view = LayoutInflater.from(context).inflate(R.layout.dialog_time, null)
                    view.layoutParams = LinearLayout.LayoutParams(displayMetrics.widthPixels * 2 / 3, 300)
                    startDate = CommonUtils.setDialogContent(timeDialog, view, R.id.dialog_time_ds) as TextView
                    endDate = view.findViewById(R.id.dialog_time_de)
                    view.findViewById<View>(R.id.dialog_time_cancel).setOnClickListener(InStoreManagerMenuListener(this, 7))
                    view.findViewById<View>(R.id.dialog_time_sure).setOnClickListener(InStoreManagerClickListener(this, 8))
                    startDate!!.setOnClickListener(InStoreManagerMenuListener(this, 8))
                    endDate!!.setOnClickListener(InStoreManagerClickListener(this, 9))
                    timeDialog!!.setCanceledOnTouchOutside(false)
                }
                startDate!!.text = pickerStartDate
                endDate!!.text = pickerEndDate
                // Size changes are applied after show(), so the window is resized once it exists:
                // its width is 4/5 of the screen width and its height equals the screen width.
                timeDialog!!.show()
                val params = AdapterUtils.getWindowAttributes(timeDialog)
                params.height = displayMetrics.widthPixels
                params.width = displayMetrics.widthPixels * 4 / 5
                AdapterUtils.setWindowAttributes(timeDialog, params)
                // No load happens when the custom dialog opens; the query range stays as it was
                // until the dialog's own handlers change it.
                return
            }
        }
        counter = 0
        loadInStoreList(false, false)
    }

    /**
     * Dates shown and edited in the custom dialog and used to seed showDatePicker; they are kept
     * apart from the query dates that are sent.
     */
    var pickerStartDate: String? = null // start
    var pickerEndDate: String? = null // end

    var startDate: TextView?  = null
    var endDate: TextView? = null
    var timeDialog: Dialog? = null

    var helper: CustomPopupWindow? = null

    /**
     * TimerTask bodies run on the timer's thread, so the view change is posted to the UI thread.
     */
    class DelayedUiTask(private val manager: ActivityInStoreManager) : TimerTask() {
        override fun run() {
            manager.runOnUiThread {
                manager.findViewById<DragFloatActionButton>(R.id.home_menu_dr).visibility = View.VISIBLE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_instore_manager)
        setStatusBarColor(this, R.color.colorHead)
        setStatusBarDarkIcon(this, true)
        findViewById<TextView>(R.id.inStore_store).setOnClickListener(InStoreManagerClickListener(this, 0))
        findViewById<TextView>(R.id.inStore_sp).setOnClickListener(InStoreManagerClickListener(this, 4))
        findViewById<TextView>(R.id.inStore_group).setOnClickListener(InStoreManagerMenuListener(this, 3))
        findViewById<AppCompatImageView>(R.id.inStore_add).setOnClickListener(InStoreManagerClickListener(this, 5))
        findViewById<AppCompatImageView>(R.id.inStore_more).setOnClickListener(InStoreManagerMenuListener(this, 4))
        findViewById<AppCompatImageView>(R.id.inStore_back).setOnClickListener(InStoreManagerClickListener(this, 6))
        findViewById<LinearLayout>(R.id.inStore_head2View).setOnClickListener(InStoreManagerMenuListener(this, 5))
        findViewById<AppCompatImageView>(R.id.item_search_scan).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.item_search_scan).setOnClickListener(InStoreManagerClickListener(this, 7))
        findViewById<DinTextView>(R.id.colorManager_title).text = "进货管理"
        findViewById<EditText>(R.id.item_search_et).hint = context.getString(R.string.hintSearch)
        findViewById<TextView>(R.id.item_search_sure).isEnabled = true
        findViewById<TextView>(R.id.item_search_sure).setOnClickListener(InStoreManagerMenuListener(this, 6))
        // Unlike the submit action, the TextWatcher below reloads from page 0 on every typed
        // character. Overlapping requests are settled by requestSeq in loadInStoreList.
        findViewById<EditText>(R.id.item_search_et).setOnEditorActionListener(SearchActionListener(12, this))
        findViewById<EditText>(R.id.item_search_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                counter = 0
                loadInStoreList(false, false)
            }
            override fun afterTextChanged(s: Editable?) {}
        })
        // A pull-down refresh restarts from page 0. Load-more asks for the next page, and
        // loadInStoreList's error path undoes the increment.
        findViewById<PullToRefreshLayout>(R.id.inStore_pl).setRefreshListener(object : BaseRefreshListener {
            override fun refresh() {
                counter = 0
                loadInStoreList(true, false)
            }
            override fun loadMore() {
                counter++
                loadInStoreList(false, true)
            }
        })

        // The two total-column headers depend on the user's comType, and any value other than 1 or
        // 2 leaves them blank.
        findViewById<TextView>(R.id.inStore_t0).setText(when (AppConfig.currentUser!!.comType) {
            2 -> "总批发价"
            1 -> "总铭牌价"
            else -> ""
        })
        findViewById<TextView>(R.id.inStore_t6).setText(when (AppConfig.currentUser!!.comType) {
            2 -> "总成本价"
            1 -> "总进货价"
            else -> ""
        })

        findViewById<TextView>(R.id.inStore_t1).setOnClickListener(InStoreManagerMenuListener(this, 0))
        findViewById<TextView>(R.id.inStore_t2).setOnClickListener(InStoreManagerClickListener(this, 1))
        findViewById<TextView>(R.id.inStore_t3).setOnClickListener(InStoreManagerMenuListener(this, 1))
        findViewById<TextView>(R.id.inStore_t4).setOnClickListener(InStoreManagerClickListener(this, 2))
        findViewById<TextView>(R.id.inStore_t5).setOnClickListener(InStoreManagerMenuListener(this, 2))

        adapter = InStoreAdapter5(context, InStoreClickListener())
        // Two columns when the screen is wider than tall, else one. onConfigurationChanged
        // recomputes this on rotation.
        findViewById<RecyclerView>(R.id.inStore_rv).layoutManager =
                GridLayoutManager(context, if (displayMetrics.widthPixels > displayMetrics.heightPixels) 2 else 1)
        findViewById<RecyclerView>(R.id.inStore_rv).adapter = adapter
        findViewById<TextView>(R.id.itemNetWrong_retry).setOnClickListener(InStoreManagerClickListener(this, 3))

        setupFloatButton()

        // Runs after the adapter is attached, because the load it starts writes into the adapter.
        checkPermissionAndInit()
        setSoftKeyBoardListener(object: ActivityBase3.SoftKeyBoardListener {
            // The floating button hides while the keyboard is up. After the keyboard hides, it
            // comes back 400 ms later, but only if the preference allows it.
            override fun onKeyboardShow() { findViewById<DragFloatActionButton>(R.id.home_menu_dr).visibility = View.GONE }
            override fun onKeyboardHide() {
                if (!AppPrefs.isFloatButtonShown(context)) return
                val timer = Timer()
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        DelayedUiTask(this@ActivityInStoreManager).run()
                        // Cancelling from inside the task makes the one-shot timer release its
                        // thread after the single run.
                        timer.cancel()
                    }
                }, 400)
            }
        })

        // AndroidX requires launchers to be registered before the activity is started, which is
        // why this happens inside onCreate.
        resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityCallbackRouter(this, 10))
    }

    /**
     * queryType 0 edits the start date and any other value edits the end date. Calendar.MONTH is
     * zero-based, as DatePickerDialog expects, so it is passed through unchanged.
     */
    fun showDatePicker(queryType: Int) {
        val instance: Calendar = Calendar.getInstance()
        instance.time = getDateFormat().parse(if (queryType == 0) pickerStartDate else pickerEndDate)
        DatePickerDialog(this, DatePickerHandler(queryType, 3, this),
                instance.get(Calendar.YEAR),
                instance.get(Calendar.MONTH),
                instance.get(Calendar.DAY_OF_MONTH)).show()
    }

    var filterDialog: Dialog? = null
    var priceView: TextView? = null
    var costView: TextView? = null
    var numView: TextView? = null
    /**
     * Raised on each load; each callback compares its captured value and ignores stale replies. If
     * typing "ab" starts requests 1 and 2 and reply 1 arrives last, it is discarded.
     */
    private var requestSeq = 0

    /**
     * isNetLoad marks a pull-to-refresh and isLoadMore a page append; both false is a plain
     * reload. The caller sets `counter` before calling.
     */
    fun loadInStoreList(isNetLoad: Boolean, isLoadMore: Boolean) {
        // flagL is captured once per request, so the loading dialog and network-error view belong
        // to the initial-load phase until a load succeeds.
        val showDialog = flagL
        val seq = ++requestSeq
        if (showDialog) {
            findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.GONE
            showLoadingDialog()
        }
        val params = RequestParams(AppConfig.instockRecordsUrl)
        // 加入验证
        CommonUtils.addTokenParameter(AppConfig.currentUser, params, "tkn")
        CommonUtils.addCompanyParam(AppConfig.currentUser, params, "com")
        // "p" is the zero-based page index and "r" the page size, taken from retryLimit.
        params.addBodyParameter("p",  counter.toString())
        params.addBodyParameter("r",  retryLimit.toString())
        params.addBodyParameter("ds",   queryStartDate)
        params.addBodyParameter("de",   queryEndDate)
        params.addBodyParameter("st", if (store!!.id == -1) "" else AdapterUtils.getStoreIdString(store))
        params.addBodyParameter("sup", if (supplier!!.id == -1) "" else supplier!!.id.toString())
        params.addBodyParameter("cgid", if (goodsGroup!!.id == -1) "" else AdapterUtils.getGroupIdString(goodsGroup))
        // The search box text goes in as "key" on every request, whichever filter triggered it.
        CommonUtils.addTextParameter(findViewById(R.id.item_search_et), params, "key")
        params.addBodyParameter("sts",  statusFilter)
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject?) {
                // A stale success is dropped, but onFinished still runs for it and ends the pull
                // indicators.
                if (seq != requestSeq) return
                if(result!!.getBoolean("success")) {
                    if (flagL) { flagL = false }
                    val data = AppConfig.gson.fromJson(result.getString("data"), TempInStore::class.java)
                    val stat : JSONObject
                    // Page 0 replaces the list and refreshes the totals from data.stat. Cost is
                    // shown only when the user's cost flag is 1, otherwise it reads "0.00".
                    if (counter == 0) {
                        adapter!!.list = data.list!!
                        stat = result.getJSONObject("data").getJSONObject("stat")
                        findViewById<DinTextView>(R.id.inStore_price).text = stat.getString("rp")
                        findViewById<DinTextView>(R.id.inStore_cost).text =
                                when (AppConfig.currentUser!!.cost) {
                            1 -> stat.getString("cost")
                            else -> "0.00"
                        }
                        findViewById<DinTextView>(R.id.inStore_num).text = stat.getString("num")
                    } else {
                        adapter!!.list.addAll(data.list!!)
                        // The end of data is detected from the count. With a page size of 20 at
                        // counter 1, holding 35 items, which is fewer than 40, shows the "no more
                        // data" toast.
                        if (adapter!!.itemCount < (counter + 1) * retryLimit) {
                            ToastUtils.showToast(context, 1, "没有更多数据了~")
                        }
                    }
                    adapter!!.notifyDataSetChanged()
                    // The empty view reflects the merged list, so it shows only when even page 0
                    // returned nothing.
                    findViewById<RelativeLayout>(R.id.item_emp_view).visibility =
                            if (adapter!!.itemCount == 0)
                                View.VISIBLE
                            else View.GONE
                } else {
                    // A response with success false is handed to the inherited login-error
                    // handling along with its message.
                    handleLoginError(result.getString("msg"))
                }
            }
            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                if (seq != requestSeq) return
                // A failed page append takes back the earlier counter++, so the next load-more
                // asks for the same page again.
                if (isLoadMore) counter--
                if(flagL) {
                    findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.VISIBLE
                } else {
                    ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
                }
            }
            override fun onCancelled(cex: Callback.CancelledException?) {}
            override fun onFinished() {
                // A plain reload always dismisses the dialog in the else branch below. Pull
                // gestures dismiss it only if this request showed it.
                if (showDialog && (isNetLoad || isLoadMore)) dismissLoadingDialog()
                when {
                    isNetLoad  -> findViewById<PullToRefreshLayout>(R.id.inStore_pl).finishRefresh()
                    isLoadMore -> findViewById<PullToRefreshLayout>(R.id.inStore_pl).finishLoadMore()
                    else       -> dismissLoadingDialog()
                }
            }
        })
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reads dp sizes from the new configuration, since the display metrics used in onCreate
        // can still describe the old orientation.
        findViewById<RecyclerView>(R.id.inStore_rv).layoutManager =
                GridLayoutManager(context, if (newConfig.screenWidthDp > newConfig.screenHeightDp) 2 else 1)
    }
    

}
