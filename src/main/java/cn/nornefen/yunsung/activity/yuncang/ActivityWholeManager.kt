/*
 * Lists the current store's orders with BStatus 1 from the order-list endpoint, one page at a
 * time, for a date range picked by tab or by a custom dialog. selectTab computes beginDate and
 * endDate as year-month-day strings and calls refresh, which resets counter to 1 and loads.
 * loadOrders sends those dates with company, store and paging; a first page replaces the adapter's
 * items and later pages are appended. The two boolean flags of loadOrders decide whether the
 * loading dialog or one of the pull layout's indicators is shown and then closed.
 */
package cn.nornefen.yunsung.activity.yuncang

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.listeners.WholeManagerActionListener
import app.listeners.WholeManagerItemListener
import app.listeners.WholeManagerNavListener
import app.util.AppState
import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.WholeManagerAdapter
import cn.nornefen.yunsung.activity.base.DatePickerHandler
import cn.nornefen.yunsung.entity.GoodsEntity
import com.google.gson.reflect.TypeToken
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x
import java.util.Calendar
import java.util.Date

/**
 * 云仓挂单：按日期列出本店的挂单（BStatus 1），点“取单”返回 "data"（结果 1），可删除。
 */
class ActivityWholeManager : ActivityBase3() {

    /**
     * Adapter whose items loadOrders replaces or extends; its itemCount decides between the empty
     * view, the network-error view and a toast.
     */
    var adapter: WholeManagerAdapter? = null
    var beginDate = ""
    var endDate = ""
    /**
     * Dates shown in the custom-range dialog; both are null until the dialog first opens, then
     * seeded from beginDate and endDate and kept across openings.
     */
    var dialogBeginDate: String? = null
    var dialogEndDate: String? = null
    var beginDateView: TextView? = null
    var endDateView: TextView? = null
    var timeDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_whole_manager)
        setStatusBarColor(this, R.color.colorHead)
        findViewById<TextView>(R.id.head_title).text = "挂单"
        findViewById<View>(R.id.head_back).setOnClickListener(WholeManagerNavListener(this, 0))
        findViewById<View>(R.id.itemNetWrong_retry).setOnClickListener(WholeManagerActionListener(this, 3))
        findViewById<View>(R.id.headTime_t1).setOnClickListener(WholeManagerNavListener(this, 1))
        findViewById<View>(R.id.headTime_t2).setOnClickListener(WholeManagerActionListener(this, 1))
        findViewById<View>(R.id.headTime_t3).setOnClickListener(WholeManagerNavListener(this, 2))
        findViewById<View>(R.id.headTime_t4).setOnClickListener(WholeManagerActionListener(this, 2))
        findViewById<View>(R.id.headTime_t5).setOnClickListener(WholeManagerNavListener(this, 3))
        // One listener object receives both row events from the adapter and the pull layout's
        // refresh callbacks.
        val listener = WholeManagerItemListener(this)
        adapter = WholeManagerAdapter(this, listener)
        findViewById<PullToRefreshLayout>(R.id.wm_pl).setRefreshListener(listener)
        findViewById<RecyclerView>(R.id.wm_rv).apply {
            layoutManager = LinearLayoutManager(this@ActivityWholeManager)
            // The this@ qualifier is needed because inside apply the bare name adapter refers to
            // the RecyclerView's own property.
            adapter = this@ActivityWholeManager.adapter
        }
        // Starts on today's range, which also triggers the first load.
        selectTab(0)
    }

    /** 0 今天、1 近7天、2 近30天、3 近90天、4 自定义。 */
    fun selectTab(index: Int) {
        val tabs = intArrayOf(R.id.headTime_t1, R.id.headTime_t2, R.id.headTime_t3, R.id.headTime_t4, R.id.headTime_t5)
        // The custom tab opens the dialog and returns before any highlight or date changes; the
        // dialog's sure button highlights the fifth tab itself.
        if (index == 4) {
            showTimeDialog()
            return
        }
        for ((i, id) in tabs.withIndex()) findViewById<TextView>(id).isSelected = i == index
        val cal = Calendar.getInstance()
        // Moves back 0, 6, 29 or 89 days for tabs 0 to 3. Example: tab 2 gives today minus 29 days
        // through today, 30 days counting both ends. Any index above 4 fails at this lookup.
        cal.add(Calendar.DAY_OF_MONTH, -intArrayOf(0, 6, 29, 89)[index])
        beginDate = "%tF".format(cal.time)
        endDate = "%tF".format(Date())
        refresh()
    }

    private fun showTimeDialog() {
        // Built once and reused; the nullable view fields are set here, so the !! uses below hold
        // once this has run.
        if (timeDialog == null) {
            timeDialog = Dialog(this, R.style.dialog)
            val view = LayoutInflater.from(this).inflate(R.layout.dialog_time, null)
            timeDialog!!.setContentView(view)
            beginDateView = view.findViewById(R.id.dialog_time_ds)
            endDateView = view.findViewById(R.id.dialog_time_de)
            beginDateView!!.setOnClickListener(WholeManagerNavListener(this, 5))
            endDateView!!.setOnClickListener(WholeManagerActionListener(this, 5))
            view.findViewById<View>(R.id.dialog_time_cancel).setOnClickListener(WholeManagerNavListener(this, 4))
            // Highlights the fifth tab, the custom one, then hands the click on to a
            // WholeManagerActionListener with index 4.
            view.findViewById<View>(R.id.dialog_time_sure).setOnClickListener { v ->
                for ((i, id) in intArrayOf(R.id.headTime_t1, R.id.headTime_t2, R.id.headTime_t3, R.id.headTime_t4, R.id.headTime_t5).withIndex()) {
                    findViewById<TextView>(id).isSelected = i == 4
                }
                WholeManagerActionListener(this, 4).onClick(v)
            }
        }
        // Seeds the dialog from the active range only on first opening; later openings show the
        // dates picked last.
        if (dialogBeginDate == null) dialogBeginDate = beginDate
        if (dialogEndDate == null) dialogEndDate = endDate
        beginDateView!!.text = dialogBeginDate
        endDateView!!.text = dialogEndDate
        timeDialog!!.show()
    }

    fun showDatePicker(index: Int) {
        val cal = Calendar.getInstance()
        // The picker opens on today's date, and DatePickerHandler, built with index and 15,
        // receives the chosen date.
        DatePickerDialog(this, DatePickerHandler(index, 15, this), cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH)).show()
    }

    fun refresh() {
        // Resetting counter to 1 makes the next successful response replace the list instead of
        // appending.
        counter = 1
        loadOrders(false, false)
    }

    /**
     * Same as refresh under another name.
     */
    fun reloadOrders() = refresh()

    /** pcapi Yshoworder/order，BStatus 1：code 200 → data.items 挂单，404 为没有挂单。 */
    fun loadOrders(isRefresh: Boolean, isLoadMore: Boolean) {
        // Only a plain load shows the loading dialog; refresh and load-more rely on the pull
        // layout's indicators.
        if (!isRefresh && !isLoadMore) showLoadingDialog()
        findViewById<View>(R.id.itemNetWrong_view).visibility = View.GONE
        val params = RequestParams(AppState.yshoworderOrderListUrl)
        params.addBodyParameter("company", AppState.currentUser!!.company.toString())
        params.addBodyParameter("store", AppState.currentUser!!.store.toString())
        // BStatus is fixed at 1, so only orders in that status are requested, limited to the
        // current user's company and store.
        params.addBodyParameter("BStatus", "1")
        // The dates become a full-day span, from 00:00:01 on beginDate to 23:59:59 on endDate.
        params.addBodyParameter("begin_time", "$beginDate 00:00:01")
        params.addBodyParameter("end_time", "$endDate 23:59:59")
        params.addBodyParameter("PageNumber", limit.toString())
        params.addBodyParameter("Page", counter.toString())
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject?) {
                // Code 200 reads data.items, and a missing items array counts as empty; 404 means
                // no orders. Any other code goes to handleLoginError and returns without changing
                // the list.
                val list: ArrayList<GoodsEntity> = when (result!!.getInt("code")) {
                    200 -> {
                        val items = result.getJSONObject("data").optJSONArray("items")
                        if (items == null) ArrayList()
                        else AppState.gson.fromJson(items.toString(), object : TypeToken<ArrayList<GoodsEntity>>() {}.type)
                    }
                    404 -> ArrayList()
                    else -> {
                        handleLoginError(result.optString("msg"))
                        return
                    }
                }
                // On the first page a 404 or an empty items array clears the list; on later pages
                // it adds nothing.
                if (counter == 1) adapter!!.items = list else adapter!!.items.addAll(list)
                adapter!!.notifyDataSetChanged()
                findViewById<View>(R.id.item_emp_view).visibility = if (adapter!!.itemCount == 0) View.VISIBLE else View.GONE
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                // If the list is empty, show the full network-error view with retry; otherwise
                // keep the rows and show a toast.
                if (adapter!!.itemCount == 0) findViewById<View>(R.id.itemNetWrong_view).visibility = View.VISIBLE
                else ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
            }

            override fun onCancelled(cex: Callback.CancelledException?) {}

            // Called after success, error or cancel, so the indicator opened for this load is
            // closed whichever way it ended.
            override fun onFinished() {
                val pl = findViewById<PullToRefreshLayout>(R.id.wm_pl)
                when {
                    isRefresh -> pl.finishRefresh()
                    isLoadMore -> pl.finishLoadMore()
                    else -> dismissLoadingDialog()
                }
            }
        })
    }
}
