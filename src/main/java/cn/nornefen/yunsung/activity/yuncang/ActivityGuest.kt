/*
 * Lists the company's cloud-warehouse customers page by page from the customer_entity endpoint,
 * narrowed by the search keyword, a date range, orderType and guestType. loadGuests reads these
 * fields only when it builds the request, so each must be set before the load that should use it.
 * For that reason onCreate sets the sort label and guestType before selectTab(0) fixes today's
 * range and starts the first load. resetPageAndLoad restarts at page 1, so the next successful
 * response replaces the adapter's items, while later pages are appended. The two boolean arguments
 * of loadGuests decide whether a loading dialog is shown and which indicator onFinished closes.
 */
package cn.nornefen.yunsung.activity.yuncang

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter3.SupplierAdapter
import app.callback.DispatchingListener
import app.jalvolix.ui.DatePickListener
import app.listeners.GuestClickListener
import app.listeners.GuestListListener
import app.listeners.GuestMenuClickListener
import app.listeners.GuestSortListener
import app.util.AppState
import app.util.ToastUtils
import app.widget.CustomPopupWindow
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.StringListAdapter
import cn.nornefen.yunsung.activity.base.ActivityCallbackRouter
import cn.nornefen.yunsung.activity.base.EditorActionHandler
import cn.nornefen.yunsung.entity.SupplierEntity
import com.google.gson.reflect.TypeToken
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x
import java.util.Calendar
import java.util.Date

/**
 * 云仓客户：列表（搜索、日期段、排序、左滑编辑）、拨打电话、调整欠款（Ycustom1/custom_chang_credit），点开看门店。
 */
class ActivityGuest : ActivityBase3() {

    /**
     * Adapter for the customer list; loadGuests replaces or extends its items and uses itemCount
     * to choose between the empty view, the network-error view and a toast.
     */
    var mAdapter: SupplierAdapter? = null
    // 排序弹窗
    var guestAdapter: StringListAdapter? = null
    var pendingTask: CustomPopupWindow? = null
    /**
     * Read-only alias of pendingTask with no storage of its own, so it changes only when
     * pendingTask is set.
     */
    val popupWindow get() = pendingTask
    var popRecycler: RecyclerView? = null
    var selectedIds: ArrayList<String>? = null
    /**
     * Sort code sent as OrderType; 555 to 558 get their own label in updateSortLabel, and any
     * other value, including the starting 559, shows the default-sort label.
     */
    var orderType = 559
    // 调整欠款的对话框
    var sortDialog: Dialog? = null
    var searchInput: EditText? = null
    var emptyText: TextView? = null
    var emptyView: View? = null
    var moreView: TextView? = null
    /**
     * Read-only alias of sortDialog; it has no storage of its own.
     */
    val creditDialog get() = sortDialog
    /**
     * Read-only alias of searchInput; loadGuests reads the keyword from item_search_et directly,
     * not from this field.
     */
    val creditInput get() = searchInput
    /**
     * Number dialled by callPhone, read when the call starts, including the delayed call made
     * after the permission result.
     */
    var phoneNumber: String? = null
    // 日期：当前生效的区间与自定义对话框里选的日期
    var beginTime = ""
    var endTime = ""
    /**
     * Start and end dates shown in the custom-range dialog; both are null until the dialog first
     * opens, then seeded from beginTime and endTime and kept across later openings.
     */
    var dateStart: String? = null
    var dateEnd: String? = null
    var dateStartView: TextView? = null
    var dateEndView: TextView? = null
    var timeDialog: Dialog? = null
    // 0 全部客户，1 有欠款的客户
    var guestType = 0

    /**
     * Wires the header, search, tab, debt-type and sort controls to listener objects that receive
     * this activity and an index, then sets up the list and starts the first load through
     * selectTab(0).
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guest)
        setStatusBarColor(this, R.color.colorHead)
        findViewById<TextView>(R.id.head_title).text = "客户管理"
        findViewById<View>(R.id.head_back).setOnClickListener(GuestClickListener(this, 0))
        findViewById<View>(R.id.head_more).setOnClickListener(GuestClickListener(this, 1))
        findViewById<View>(R.id.item_search_sure).setOnClickListener(GuestClickListener(this, 2))
        findViewById<EditText>(R.id.item_search_et).setOnEditorActionListener(EditorActionHandler(24, this))
        findViewById<View>(R.id.itemNetWrong_retry).setOnClickListener(GuestMenuClickListener(this, 2))
        findViewById<View>(R.id.guest_t1).setOnClickListener(GuestMenuClickListener(this, 3))
        findViewById<View>(R.id.guest_t2).setOnClickListener(GuestClickListener(this, 3))
        findViewById<View>(R.id.guest_t3).setOnClickListener(GuestMenuClickListener(this, 4))
        findViewById<View>(R.id.guest_t4).setOnClickListener(GuestClickListener(this, 4))
        findViewById<View>(R.id.guest_t5).setOnClickListener(GuestMenuClickListener(this, 0))
        findViewById<View>(R.id.guest_b1).setOnClickListener(GuestMenuClickListener(this, 6))
        findViewById<View>(R.id.guest_b2).setOnClickListener(GuestClickListener(this, 6))
        findViewById<View>(R.id.guest_sort).setOnClickListener(GuestMenuClickListener(this, 1))

        mAdapter = SupplierAdapter(this, GuestListListener(this))
        findViewById<PullToRefreshLayout>(R.id.guest_pl).setRefreshListener(GuestSortListener(this))
        findViewById<SwipeRecyclerView>(R.id.guest_rv).apply {
            layoutManager = LinearLayoutManager(this@ActivityGuest)
            // The swipe-menu creator and item-menu listener both receive this activity, so each
            // row's swipe menu is built and handled through it.
            setSwipeMenuCreator(ActivityCallbackRouter(this@ActivityGuest, 22))
            setOnItemMenuClickListener(DispatchingListener(24, this@ActivityGuest))
            adapter = mAdapter
        }
        updateSortLabel()
        // guestType has to be set before selectTab(0), because selectTab ends in the request that
        // sends it as Debt.
        selectType(0)
        selectTab(0)
    }

    /** 日期段：0 今天、1 近7天、2 近30天、3 近90天、4 自定义（弹出日期框）。 */
    fun selectTab(index: Int) {
        // The custom tab returns before the tab highlight or the range changes; from there the
        // dialog's own buttons take over.
        if (index == 4) {
            showTimeDialog()
            return
        }
        val tabs = intArrayOf(R.id.guest_t1, R.id.guest_t2, R.id.guest_t3, R.id.guest_t4, R.id.guest_t5)
        for ((i, id) in tabs.withIndex()) findViewById<TextView>(id).isSelected = i == index
        // Days back from today for tabs 0 to 3, so index must be 0 to 4; any other value fails at
        // this lookup. Example: tab 1 gives 6, so the range runs from today minus 6 days through
        // today, seven calendar days counting both ends.
        val days = intArrayOf(0, 6, 29, 89)[index]
        val cal = Calendar.getInstance()
        cal.add(Calendar.DAY_OF_MONTH, -days)
        // %tF formats as year-month-day; loadGuests later appends a time of day to each string.
        endTime = "%tF".format(Date())
        beginTime = "%tF".format(cal.time)
        applyTimeFilter()
    }

    /**
     * Records the debt filter and highlights the matching button without reloading, so the new
     * value goes out with the next load.
     */
    fun selectType(type: Int) {
        guestType = type
        findViewById<TextView>(R.id.guest_b1).isSelected = type == 0
        findViewById<TextView>(R.id.guest_b2).isSelected = type == 1
    }

    fun applyTimeFilter() = resetPageAndLoad()

    fun resetPageAndLoad() {
        // Resetting page to 1 makes onSuccess replace the adapter's items instead of appending to
        // them.
        page = 1
        loadGuests(false, false)
    }

    private fun showTimeDialog() {
        // The dialog and its views are built once and reused; the date-view fields are set here,
        // so the !! uses below hold once this has run.
        if (timeDialog == null) {
            timeDialog = Dialog(this, R.style.dialog)
            val view = LayoutInflater.from(this).inflate(R.layout.dialog_time, null)
            timeDialog!!.setContentView(view)
            dateStartView = view.findViewById(R.id.dialog_time_ds)
            dateEndView = view.findViewById(R.id.dialog_time_de)
            dateStartView!!.setOnClickListener { pickDate(0) }
            dateEndView!!.setOnClickListener { pickDate(1) }
            view.findViewById<View>(R.id.dialog_time_cancel).setOnClickListener(GuestMenuClickListener(this, 5))
            view.findViewById<View>(R.id.dialog_time_sure).setOnClickListener(GuestClickListener(this, 5))
        }
        // Seed the dialog from the active range only the first time; later openings show the dates
        // picked last.
        if (dateStart == null) dateStart = beginTime
        if (dateEnd == null) dateEnd = endTime
        dateStartView!!.text = dateStart
        dateEndView!!.text = dateEnd
        timeDialog!!.show()
    }

    private fun pickDate(type: Int) {
        val cal = Calendar.getInstance()
        // Opens a picker preset to today (Calendar.MONTH is zero-based, as DatePickerDialog
        // expects); type is 0 from the start-date view and 1 from the end-date view, and is passed
        // on to DatePickListener.
        DatePickerDialog(this, DatePickListener(type, this, 9), cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH)).show()
    }

    fun updateSortLabel() {
        findViewById<TextView>(R.id.guest_sort).text = when (orderType) {
            555 -> "授信倒序"
            556 -> "授信正序"
            557 -> "欠款倒序"
            558 -> "欠款正序"
            else -> "默认排序"
        }
    }

    /** pcapi Ycustom1/customer_entity：code 200 → data 为客户列表，404 为没有数据。 */
    fun loadGuests(filter: Boolean, error: Boolean) {
        // Only a plain load shows the loading dialog; pull-to-refresh and load-more use the
        // layout's own indicators.
        if (!filter && !error) showLoadingDialog()
        // Hide the network-error view so a retry starts from a clean screen; onError shows it
        // again if the list is still empty.
        findViewById<View>(R.id.itemNetWrong_view).visibility = View.GONE
        val params = RequestParams(AppState.ycustomCustomerEntityUrl)
        params.addBodyParameter("company", AppState.currentUser!!.company.toString())
        params.addBodyParameter("keyword", findViewById<EditText>(R.id.item_search_et).text.toString())
        // The day bounds become a full-day span, from 00:00:01 on beginTime to 23:59:59 on
        // endTime.
        params.addBodyParameter("begin_time", "$beginTime 00:00:01")
        params.addBodyParameter("end_time", "$endTime 23:59:59")
        params.addBodyParameter("OrderType", orderType.toString())
        params.addBodyParameter("Debt", guestType.toString())
        params.addBodyParameter("PageNumber", limit.toString())
        params.addBodyParameter("Page", page.toString())
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject?) {
                // Code 200 parses data as the customer list and 404 counts as an empty page. Any
                // other code sends msg to handleLoginError and returns without touching the list.
                val list: ArrayList<SupplierEntity> = when (result!!.getInt("code")) {
                    200 -> AppState.gson.fromJson(result.get("data").toString(), object : TypeToken<ArrayList<SupplierEntity>>() {}.type)
                    404 -> ArrayList()
                    else -> {
                        handleLoginError(result.optString("msg"))
                        return
                    }
                }
                // On page 1 the new list replaces the items, so a 404 clears the screen; on later
                // pages it is appended, so a 404 adds nothing.
                if (page == 1) mAdapter!!.items = list else mAdapter!!.items.addAll(list)
                mAdapter!!.notifyDataSetChanged()
                findViewById<View>(R.id.item_emp_view).visibility = if (mAdapter!!.itemCount == 0) View.VISIBLE else View.GONE
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                // With nothing shown, the full network-error view with its retry button appears;
                // with rows already shown, they stay and only a toast is raised.
                if (mAdapter!!.itemCount == 0) findViewById<View>(R.id.itemNetWrong_view).visibility = View.VISIBLE
                else ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
            }

            override fun onCancelled(cex: Callback.CancelledException?) {}

            // Runs after success, error or cancel and closes the indicator that the two flags
            // chose when the load began.
            override fun onFinished() {
                val pl = findViewById<PullToRefreshLayout>(R.id.guest_pl)
                when {
                    filter -> pl.finishRefresh()
                    error -> pl.finishLoadMore()
                    else -> dismissLoadingDialog()
                }
            }
        })
    }

    @SuppressLint("MissingPermission")
    fun callPhone() {
        // ACTION_CALL dials at once and needs the call permission. The lint check is suppressed
        // here, and onRequestPermissionsResult calls this once request 101 is granted.
        startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:$phoneNumber")))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Calls only when every requested permission came back granted (0 is PERMISSION_GRANTED);
        // a denial or an empty result does nothing.
        if (requestCode == 101 && grantResults.isNotEmpty() && grantResults.all { it == 0 }) callPhone()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads from page 1 when request 111 or 112 returns result 1; any other result keeps the
        // current list.
        if ((requestCode == 111 || requestCode == 112) && resultCode == 1) resetPageAndLoad()
    }
}
