/*
 * Shows a profit summary (turnover, cost, profit, margin) and a paged breakdown list for a chosen
 * store, member group and date range. onCreate wires the controls, sets today as the default range
 * and breakdown type 4, then calls initStoreAndGroup, which checks the user and fills store and
 * group before the first reload. Every filter change (quick date tab, custom range dialog,
 * breakdown menu, store or group picker result) updates the shared fields and calls reload, which
 * sends the summary request and restarts the list at page zero. Both requests read the same store,
 * group and date fields, so those must be set before either is sent.
 */
package cn.nornefen.yunsung.activity.sale

import android.annotation.SuppressLint
import android.app.ActionBar
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Intent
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
import cn.nornefen.yunsung.activity.adapter.SaleListAdapter
import cn.nornefen.yunsung.activity.base.ActivitySelectGroup
import cn.nornefen.yunsung.activity.base.ActivitySelectStore
import cn.nornefen.yunsung.activity.login.ActivityLoginBottom
import cn.nornefen.yunsung.activity.goods.ActivityGoodsDetails
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.GoodsGroup
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.entity.TempGoods
import cn.nornefen.yunsung.views.DinTextView

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout

import app.request.GoodsUtils.addCompanyParam
import app.util.AppConfig
import app.util.MoneyFormatter
import app.util.ToastUtils
import app.widget.CustomPopupWindow

import unnamed.addTokenParameter
import unnamed.containsSplit
import unnamed.findViewInDialog

import java.util.Calendar
import java.util.Date

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

class ActivityProfitCount : ActivityBase3() {

    /** SaleListAdapter 的行操作（明细、点击）。 */
    interface ProfitCountListener : SaleListAdapter.OnEntityActionListener

    /**
     * Created in onCreate before the first load; loadGoods replaces its list for page 0 and
     * appends for later pages.
     */
    var goodsAdapter : SaleListAdapter?= null
    /**
     * Breakdown kind: 1, 2 and 3 pick the sort, brand and commodity URLs, and any other value
     * picks the store URL. The menu sets it to 1..4. Value 3 enables the detail screen, and value
     * 4 turns off load-more.
     */
    var tabType      = 4
    /**
     * Both are null until initStoreAndGroup runs. Requests send an empty st or cgid when the id is
     * -1.
     */
    var store        : StoreEntity?  = null
    var goodsGroup   : GoodsGroup?   = null

    /**
     * Applied range sent as ds and de, written in %tF form (year-month-day).
     */
    var dateStart: String? = null
    var dateEnd  : String? = null

    /**
     * Draft range edited in the custom dialog and copied to dateStart/dateEnd only on confirm.
     * Quick tabs also update it, so the dialog opens on the last range.
     */
    var pickerStart: String? = null
    var pickerEnd  : String? = null

    /**
     * Built lazily on the first custom-range choice and reused afterwards, together with its two
     * date labels.
     */
    var dateDialog     : Dialog?   = null
    var pickerStartView: TextView? = null
    var pickerEndView  : TextView? = null
    /**
     * Breakdown menu dialog and its four items, built lazily on the first tap of sale_numView.
     */
    var typeDialog : Dialog? = null
    var tvMenu1      : TextView? = null
    var tvMenu2      : TextView? = null
    var tvMenu3      : TextView? = null
    var tvMenu4      : TextView? = null
    var topHelper : CustomPopupWindow? = null

    /**
     * Runs at creation and again after the 3344 result. If containsSplit(AppConfig.currentUser,
     * "604") is false, it shows a toast and leaves the screen. Otherwise it creates fresh store
     * and group objects, so any earlier pick is dropped, and reloads.
     */
    fun initStoreAndGroup() {
        if (containsSplit(AppConfig.currentUser, "604")) {
            store = StoreEntity()
            goodsGroup = GoodsGroup()
            // company accounts may pick any store and group, others are fixed to their own
            val isCompany = AppConfig.currentUser!!.isCompany
            if (!isCompany) {
                // Non-company users are pinned to the store taken from their user record and the
                // group taken from the store settings.
                AdapterUtils.setStoreId(AppConfig.currentUser, store!!)
                AdapterUtils.setStoreNameFromUser(AppConfig.currentUser, store!!)
                goodsGroup!!.id = AppConfig.storeSetting!!.membergroup
                goodsGroup!!.gname = AppConfig.storeSetting!!.membergname
            }
            // A disabled view does not run its click listener, so only company accounts can open
            // the store and group pickers wired in onCreate.
            findViewById<TextView>(R.id.profit_store).isEnabled = isCompany
            findViewById<TextView>(R.id.profit_group).isEnabled = isCompany
            findViewById<TextView>(R.id.profit_store).text = store!!.stname
            findViewById<TextView>(R.id.profit_group).text = goodsGroup!!.gname
            reload()
        } else {
            ToastUtils.showResultToast(context, 10, 0, "\u6ca1\u6709\u6743\u9650")
            onBackPressed()
        }
    }

    /**
     * Indexes 0–3 apply a quick range and reload. Any other index opens the custom-range dialog
     * and returns without reloading; the dialog's confirm button reloads instead.
     */
    fun selectDateRange(index: Int) {
        // The custom index leaves the tab highlight alone until the user confirms.
        if (index <= 3) {
            findViewById<TextView>(R.id.profit_t1).isSelected = (index == 0)
            findViewById<TextView>(R.id.profit_t2).isSelected = (index == 1)
            findViewById<TextView>(R.id.profit_t3).isSelected = (index == 2)
            findViewById<TextView>(R.id.profit_t4).isSelected = (index == 3)
            findViewById<TextView>(R.id.profit_t5).isSelected = false
        }
        val end: String?
        when (index) {
            // Today only: both ends are today.
            0 -> {
                end = String.format("%tF", Date())
                dateEnd   = end
                dateStart = end
                pickerStart = end
            }
            // Yesterday only: both ends become yesterday's date.
            1 -> {
                dateEnd = String.format("%tF", Date())
                val calendar = Calendar.getInstance()
                calendar.add(Calendar.DATE, -1)
                end = String.format("%tF", calendar.time)
                dateStart = end
                dateEnd   = end
                pickerStart = end
            }
            2 -> {
                dateEnd = String.format("%tF", Date())
                val calendar = Calendar.getInstance()
                // Going back 14 days with today included spans 15 days; the 29-day case below
                // spans 30.
                calendar.add(Calendar.DATE, -14)
                val start = String.format("%tF", calendar.time)
                dateStart = start
                pickerStart = start
                end = dateEnd
            }
            3 -> {
                dateEnd = String.format("%tF", Date())
                val calendar = Calendar.getInstance()
                calendar.add(Calendar.DATE, -29)
                val start = String.format("%tF", calendar.time)
                dateStart = start
                pickerStart = start
                end = dateEnd
            }
            else -> {
                // Cancel only dismisses the dialog, so the applied range stays as it was.
                if (dateDialog == null) {
                    dateDialog = Dialog(context, R.style.dialog)
                    val picker = LayoutInflater.from(context).inflate(R.layout.dialog_time, null)
                    picker.layoutParams = ActionBar.LayoutParams(displayMetrics.widthPixels * 2 / 3, 300)
                    pickerStartView = findViewInDialog(dateDialog, picker, R.id.dialog_time_ds) as TextView
                    pickerEndView   = picker.findViewById(R.id.dialog_time_de)
                    picker.findViewById<View>(R.id.dialog_time_cancel).setOnClickListener { dateDialog!!.dismiss() }
                    picker.findViewById<View>(R.id.dialog_time_sure).setOnClickListener {
                        // Confirm copies the draft into the applied range and moves the highlight
                        // to t5 before reloading.
                        dateStart = pickerStart
                        dateEnd   = pickerEnd
                        findViewById<TextView>(R.id.profit_t1).isSelected = false
                        findViewById<TextView>(R.id.profit_t2).isSelected = false
                        findViewById<TextView>(R.id.profit_t3).isSelected = false
                        findViewById<TextView>(R.id.profit_t4).isSelected = false
                        findViewById<TextView>(R.id.profit_t5).isSelected = true
                        dateDialog!!.dismiss()
                        reload()
                    }
                    pickerStartView!!.setOnClickListener { showDatePicker(0) }
                    pickerEndView!!.setOnClickListener { showDatePicker(1) }
                    dateDialog!!.setCanceledOnTouchOutside(false)
                }
                // The labels are refreshed on every show so they match the current draft,
                // including values set by quick tabs.
                pickerStartView!!.text = pickerStart
                pickerEndView!!.text = pickerEnd
                dateDialog!!.show()
                val lp = AdapterUtils.getWindowParams(dateDialog)
                // The dialog is resized each time it is shown. On a 1080-px-wide screen it becomes
                // 864 px wide and 1080 px tall.
                lp.height = displayMetrics.widthPixels
                lp.width = displayMetrics.widthPixels * 4 / 5
                AdapterUtils.setWindowParams(dateDialog, lp)
                return
            }
        }
        // The draft end follows the quick range end: yesterday for index 1, today for the others.
        pickerEnd = end
        reload()
    }

    /**
     * Posts the current filters to profitStatUrl and fills the four summary figures. Profit is
     * turnover minus cost, and margin is profit*100/turnover. For example, turnover 200 and cost
     * 150 give profit 50 and "25%" after MoneyFormatter.
     */
    fun requestTurnover() {
        val params = RequestParams(AppConfig.profitStatUrl)
        addCompanyParam(AppConfig.currentUser, params, "com")
        // token
        addTokenParameter(AppConfig.currentUser, params, "tkn")
        // A group or store id of -1 is sent as an empty string instead of an id.
        params.addBodyParameter("cgid", if (goodsGroup!!.id != -1) AdapterUtils.getGroupIdString(goodsGroup) else "")
        params.addBodyParameter("st", if (store!!.id != -1) AdapterUtils.getStoreIdString(store) else "")
        params.addBodyParameter("ds", dateStart)
        params.addBodyParameter("de", dateEnd)
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onCancelled(cex: Callback.CancelledException?) {}

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                // The summary is cleared so figures from an earlier filter are not shown as current.
                findViewById<DinTextView>(R.id.profit_money).text   = ""
                findViewById<DinTextView>(R.id.profit_cost).text    = ""
                findViewById<DinTextView>(R.id.profit_profit).text  = ""
                findViewById<DinTextView>(R.id.profit_percent).text = ""
            }

            override fun onFinished() {}

            override fun onSuccess(result: JSONObject?) {
                val json = result!!
                // When success is false, the message goes to handleLoginError and the summary is
                // left untouched.
                if (json.getBoolean("success")) {
                    val info = json.getJSONObject("data")
                    val turnover = if (info.getString("turnover") == null) 0.0 else info.getString("turnover").toDouble()
                    val stringTurn = MoneyFormatter.format(turnover)
                    val cost = if (info.getString("cost") == null) 0.0 else info.getString("cost").toDouble()
                    val stringCost = MoneyFormatter.format(cost)
                    val profit = turnover - cost
                    findViewById<DinTextView>(R.id.profit_money).text  = stringTurn // 营业额
                    findViewById<DinTextView>(R.id.profit_cost).text   = stringCost // 成本
                    findViewById<DinTextView>(R.id.profit_profit).text = MoneyFormatter.format(profit) // 利润
                    // Zero turnover shows "0%" rather than dividing by zero.
                    findViewById<DinTextView>(R.id.profit_percent).text = if (turnover == 0.0) {
                        "0%"
                    } else (MoneyFormatter.format(profit * 100.0 / turnover) + "%")
                } else handleLoginError(json.getString("msg"))
            }
        })
    }

    /**
     * refresh and loadMore choose which progress indicator onFinished closes: the pull header, the
     * load-more footer, or the loading dialog shown here for plain loads. The page sent as p is
     * the inherited counter, and retryLimit is sent as r.
     */
    fun loadGoods(refresh: Boolean, loadMore: Boolean) {
        if (!refresh && !loadMore) showLoadingDialog()
        // Before any successful load, a new attempt hides the network-error view.
        if (isFirstLoad) findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.GONE
        val params = RequestParams(when (tabType) {
            1 -> AppConfig.profitSortUrl
            2 -> AppConfig.profitBrandUrl
            3 -> AppConfig.profitCommodityUrl
            else -> AppConfig.profitStoreUrl
        })
        addTokenParameter(AppConfig.currentUser, params, "tkn")
        addCompanyParam(AppConfig.currentUser, params, "com")
        params.addBodyParameter("cgid", if (goodsGroup!!.id != -1) AdapterUtils.getGroupIdString(goodsGroup) else "")
        params.addBodyParameter("st", if (store!!.id != -1) AdapterUtils.getStoreIdString(store) else "")
        params.addBodyParameter("ds", dateStart)
        params.addBodyParameter("de", dateEnd)
        params.addBodyParameter("p", counter.toString())
        params.addBodyParameter("r", retryLimit.toString())
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                // Undoes the increment made by loadMore so the next attempt asks for the same
                // page. For example, counter 2 fails back to 1, and the next load-more requests 2
                // again.
                if (loadMore && counter > 0) counter -= 1
                // The full-screen error view with its retry button is used only until the first
                // success; later failures only show a toast.
                if (isFirstLoad) findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.VISIBLE
                else ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
            }

            override fun onSuccess(result: JSONObject?) {
                val json = result!!
                if (json.getBoolean("success")) {
                    isFirstLoad = false
                    val datasList = AppConfig.gson.fromJson(json.getString("data"), TempGoods::class.java).list
                    // Page 0 replaces the list and updates the adapter type together, so type and
                    // rows change at the same time. Later pages append to the existing list.
                    if (counter == 0) {
                        goodsAdapter!!.list = datasList!!
                        goodsAdapter!!.type = tabType
                    } else goodsAdapter!!.list.addAll(datasList!!)
                    goodsAdapter!!.notifyDataSetChanged()
                    // The empty view is shown when no rows remain after the update.
                    findViewById<RelativeLayout>(R.id.item_emp_view).visibility = if (goodsAdapter!!.itemCount == 0) View.VISIBLE else View.GONE
                } else {
                    if (loadMore && counter > 0) counter -= 1
                    handleLoginError(json.getString("msg"))
                }
            }

            override fun onCancelled(cex: Callback.CancelledException?) {}

            // Closes the indicator that matches how this load was started.
            override fun onFinished() {
                if (refresh) findViewById<PullToRefreshLayout>(R.id.profit_sl).finishRefresh()
                else if (loadMore) findViewById<PullToRefreshLayout>(R.id.profit_sl).finishLoadMore()
                else dismissLoadingDialog()
            }
        })
    }

    @SuppressLint("InflateParams")
    fun reload() {
        requestTurnover()
        counter = 0
        loadGoods(false, false)
    }

    /**
     * The default dates and the adapter are set before initStoreAndGroup, because that method
     * triggers the first reload.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activityprofitcount)
        setStatusBarDarkIcon(this, true)
        setStatusBarColor(this, R.color.colorHead)
        findViewById<TextView>(R.id.itemNetWrong_retry).setOnClickListener { reload() }
        findViewById<AppCompatImageView>(R.id.profit_back).setOnClickListener { onBackPressed() }
        findViewById<AppCompatImageView>(R.id.profit_more).setOnClickListener {
            // The result comes back as request 3344, which re-runs initStoreAndGroup.
            startActivityForResult(Intent(context, ActivityLoginBottom::class.java), 3344)
        }

        findViewById<PullToRefreshLayout>(R.id.profit_sl).setRefreshListener(object : BaseRefreshListener {
            // Same as reload, but progress is shown by the pull header instead of the loading
            // dialog.
            override fun refresh() {
                counter = 0
                requestTurnover()
                loadGoods(true, false)
            }

            override fun loadMore() {
                // Breakdown type 4 has no paging, so the footer is closed at once and counter
                // stays put.
                if (tabType == 4) {
                    findViewById<PullToRefreshLayout>(R.id.profit_sl).finishLoadMore()
                } else {
                    counter += 1
                    loadGoods(false, true)
                }
            }
        })

        findViewById<TextView>(R.id.profit_store).setOnClickListener {
            startActivityForResult(Intent(context, ActivitySelectStore::class.java), 434)
        }
        findViewById<TextView>(R.id.profit_group).setOnClickListener {
            startActivityForResult(Intent(context, ActivitySelectGroup::class.java), 222)
        }
        findViewById<LinearLayout>(R.id.sale_numView).setOnClickListener {
            if (typeDialog == null) {
                typeDialog = Dialog(context, R.style.dialog)
                val menu = LayoutInflater.from(context).inflate(R.layout.dialog_profit_menu, null)
                tvMenu1 = menu.findViewById(R.id.profit_menu1)
                tvMenu2 = menu.findViewById(R.id.profit_menu2)
                tvMenu3 = menu.findViewById(R.id.profit_menu3)
                tvMenu4 = menu.findViewById(R.id.profit_menu4)
                // An item's position in this list sets tabType, so the first item gives 1 and the
                // fourth gives 4.
                listOf(tvMenu1, tvMenu2, tvMenu3, tvMenu4).forEachIndexed { position, menuView ->
                    menuView!!.setOnClickListener {
                        tabType = position + 1
                        typeDialog!!.dismiss()
                        reload()
                    }
                }
                typeDialog!!.setContentView(menu)
            }
            // The highlight is recomputed on every show to reflect the current tabType.
            tvMenu1!!.isSelected = tabType == 1
            tvMenu2!!.isSelected = tabType == 2
            tvMenu3!!.isSelected = tabType == 3
            tvMenu4!!.isSelected = tabType == 4
            typeDialog!!.show()
        }

        // 快捷日期筛选
        findViewById<TextView>(R.id.profit_t1).setOnClickListener { selectDateRange(0) }
        findViewById<TextView>(R.id.profit_t2).setOnClickListener { selectDateRange(1) }
        findViewById<TextView>(R.id.profit_t3).setOnClickListener { selectDateRange(2) }
        findViewById<TextView>(R.id.profit_t4).setOnClickListener { selectDateRange(3) }
        findViewById<TextView>(R.id.profit_t5).setOnClickListener { selectDateRange(4) }

        // Applied and draft ranges both start as today, and tab t1 is highlighted to match
        // selectDateRange(0).
        val today = String.format("%tF", Date())
        dateEnd = today
        dateStart = today
        pickerStart = today
        pickerEnd = today
        findViewById<TextView>(R.id.profit_t1).isSelected  = true

        goodsAdapter = SaleListAdapter(context, object : ProfitCountListener {
            override fun onEntityDetail(entity: GoodsEntity) {
                // Only tabType 3, the type served by profitCommodityUrl, opens goods details;
                // other types ignore the tap.
                if (tabType == 3) {
                    val intent = Intent(context, ActivityGoodsDetails::class.java)
                    intent.putExtra("data", entity)
                    startActivity(intent)
                }
            }

            override fun onEntityClick(entity: GoodsEntity) {}
        })
        findViewById<RecyclerView>(R.id.profit_rv).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.profit_rv).adapter = goodsAdapter

        setupFloatButton()
        initStoreAndGroup()
    }

    /**
     * Seeds the picker from the draft start (idx 0) or draft end (other idx), parsed with the
     * inherited dateFormat. The chosen date changes only the draft and its label; the applied
     * range waits for the dialog's confirm button.
     */
    fun showDatePicker(idx: Int) {
        val calendar = Calendar.getInstance()
        val sdf = dateFormat
        calendar.time = sdf.parse(if (idx == 0) pickerStart else pickerEnd)
        val datePicker = DatePickerDialog(this, DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
            val picked = Calendar.getInstance()
            // DatePickerDialog and Calendar.set both count months from 0, so month passes through
            // unchanged. A chosen January 5 becomes "…-01-05" via %tF.
            picked.set(year, month, dayOfMonth)
            val date = String.format("%tF", picked.time)
            if (idx == 0) {
                pickerStart = date
                pickerStartView!!.text = date
            } else {
                pickerEnd = date
                pickerEndView!!.text = date
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        datePicker.show()
    }

    /**
     * Request codes match the startActivityForResult calls: 3344 from profit_more, 222 from the
     * group picker, and 434 from the store picker. The result code is not checked; a missing
     * intent or missing "data" extra leaves the filter as it was.
     */
    override fun onActivityResult(request: Int, result: Int, data: Intent?) {
        super.onActivityResult(request, result, data)
        when (request) {
            3344 -> initStoreAndGroup()
            222  -> { if (data == null) return
                val group = data.getSerializableExtra("data") ?: return
                goodsGroup = group as GoodsGroup
                findViewById<TextView>(R.id.profit_group).text = goodsGroup!!.gname
                reload()
            }
            434  -> { if (data == null) return
                val group = data.getSerializableExtra("data") ?: return
                store = group as StoreEntity
                findViewById<TextView>(R.id.profit_store).text = store!!.stname
                reload()
            }
        }
    }
}
