/*
 * Shows a paged list of goods for one category or brand over a date range, fetched by POST and
 * filled into a RecyclerView. onCreate reads the item, the type and the start and end dates from
 * the intent and labels the range tabs. It then either picks a preset range through
 * selectTimeRange or loads the given custom range directly. selectTimeRange sets startDate and
 * endDate, resets the page counter and calls loadData; for a custom choice it instead opens a
 * reusable date dialog. loadData sends the range, the paging values and a category or brand key,
 * then replaces or appends adapter items depending on counter.
 */
package cn.nornefen.yunsung.activity.yuncang.lowerguest

import android.app.ActionBar
import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.base.DatePickerHandler
import cn.nornefen.yunsung.entity.GoodsEntity

import kotlinx.android.synthetic.main.activity_lowersort_details.*

import app.request.GoodsUtils

import java.util.ArrayList
import java.util.Calendar
import java.util.Date

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

import app.adapter3.GoodsDetailAdapter

import app.listener2.SortDetailsDialogListener
import app.listener2.SortDetailsItemListener
import app.listener2.SortDetailsTabListener

import app.util.AppState
import app.util.ToastUtils

import unnamed.CommonUtils

class ActivityLowerSortDetails : ActivityBase3() {
    companion object {
        /**
         * Default for type when the intent has no "type" extra; with this value the title shows
         * topsort and requests are keyed by topsortid under "top".
         */
        private const val DEFAULT_VALUE = 368
    }

    /**
     * Chooses the title, the column headers and the request key: 368 and 369 each have their own
     * branch in onCreate, and in loadData any value other than 368 is keyed by brand id.
     */
    var type: Int = DEFAULT_VALUE
    lateinit var adapter: GoodsDetailAdapter
    lateinit var goods: GoodsEntity
    /**
     * startDate and endDate are the range sent to the server; startText and endText hold the range
     * last applied, which the custom date dialog and showDatePicker read.
     */
    var startDate: String? = null
    var endDate: String? = null
    var startText: String? = null
    var endText: String? = null

    /**
     * Built on the first custom-range selection and reused on later ones, together with its two
     * date views.
     */
    var timeDialog: Dialog? = null
    var startTimeView: TextView? = null
    var endTimeView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lowersort_details)
        setStatusBarColor(this, R.color.colorTrans)
        setStatusBarDarkIcon(this, true)
        type = intent.getIntExtra("type", DEFAULT_VALUE)
        // The cast throws if the "data" extra is missing or is not a GoodsEntity, so callers must
        // always pass it.
        goods = intent.getSerializableExtra("data") as GoodsEntity
        startDate = intent.getStringExtra("ds")
        endDate = intent.getStringExtra("de")
        startText = startDate
        endText = endDate
        // --- RadioView ---
        headTime_t1.text = context.getString(R.string.current5)
        headTime_t2.text = context.getString(R.string.current10)
        headTime_t3.text = context.getString(R.string.current15)
        headTime_t4.text = context.getString(R.string.current20)
        headTime_t5.text = "\u81ea\u5b9a\u4e49"
        headTime_t1.setOnClickListener(SortDetailsTabListener(this, 0))
        headTime_t2.setOnClickListener(SortDetailsDialogListener(this, 0))
        headTime_t3.setOnClickListener(SortDetailsTabListener(this, 1))
        headTime_t4.setOnClickListener(SortDetailsDialogListener(this, 1))
        headTime_t5.setOnClickListener(SortDetailsTabListener(this, 2))
        // --- Head ---
        head_title.text =
            when (type) {
                368 -> goods.topsort
                369 -> goods.brandname
                else -> ""
            }
        // For 369 the list header labels are replaced with the sort, stock and sale texts; other
        // types keep the layout defaults.
        if (type == 369) {
            lsd_t3.text = context.getString(R.string.sort)
            lsd_t4.text = context.getString(R.string.lowerStock)
            lsd_t5.text = context.getString(R.string.lowerSale)
        }
        head_back.setOnClickListener(SortDetailsDialogListener(this, 2))
        itemNetWrong_retry.setOnClickListener(SortDetailsTabListener(this, 3))
        lsd_pl.setRefreshListener(SortDetailsItemListener(this))
        // --- Loading ---
        adapter = GoodsDetailAdapter(this, SortDetailsItemListener(this))
        lsd_rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        lsd_rv.adapter = adapter
        // Whole days between the two dates, truncated by integer division: a start four days
        // before the end gives 4*86400000 ms / 86400000 = 4, which selects the first preset. Both
        // extras must be dates that dateFormat can parse.
        val diffDay = ((dateFormat.parse(endDate).time - dateFormat.parse(startDate).time) / (86400 * 1000)).toInt()
        // 4, 9, 14 and 19 match the offsets selectTimeRange subtracts. An incoming range of one of
        // those spans highlights that tab and reloads it ending today, while any other span keeps
        // the given dates and marks the custom tab.
        when (diffDay) {
            4 -> {
                selectTimeRange(0)
            }
            9 -> {
                selectTimeRange(1)
            }
            14 -> {
                selectTimeRange(2)
            }
            19 -> {
                selectTimeRange(3)
            }
            else -> {
                headTime_t5.isSelected = true
                loadData(isRefresh = false, isLoadMore = false)
            }
        }
    }

    // 网络加载
    fun loadData(isRefresh: Boolean, isLoadMore: Boolean) {
        // The blocking loading dialog is used only for a plain load; pull-to-refresh and load-more
        // use the pull layout instead, and onFinished ends whichever one was started.
        if (!isRefresh && !isLoadMore) {
            showLoadingDialog()
        }
        // Hides an earlier full-page network error before a retry, while nothing has loaded yet.
        if (isFirstLoad) {
            itemNetWrong_view.visibility = View.GONE
        }
        val list = ArrayList<GoodsEntity>()
        val params = RequestParams(AppState.URL_STOCK_LOWER)
        GoodsUtils.addCompanyParam(AppState.currentUser, params, "com")
        AdapterUtils.addFormattedParam(arrayOf(startDate, endDate), 2, "%s@%s", "format(format, *args)", params, "salet")
        // Offset paging: counter counts pages of retryLimit rows, so counter 2 with retryLimit 20
        // sends off=40 and lmt=20.
        params.addBodyParameter("off", "${counter * retryLimit}")
        params.addBodyParameter("lmt", "$retryLimit")
        params.addBodyParameter("type", "comm")
        val mid: String
        val top: String
        // Type 368 sends topsortid under "top"; every other type sends brandid under "brd".
        when (type) {
            368 -> {
                mid = goods.topsortid.toString()
                top = "top"
            }
            else -> {
                mid = "%d".format(goods.brandid)
                top = "brd"
            }
        }
        params.addBodyParameter(top, mid)
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                if (result.getBoolean("success")) {
                    // After the first success, later network errors show a toast instead of the
                    // full-page error view.
                    isFirstLoad = false
                    // 数据
                    val arr = result.getJSONArray("data")
                    if (arr.length() > 0) {
                        for (i in 0 until arr.length()) {
                            val rta = arr.getJSONObject(i)
                            val add = GoodsEntity()
                            add.id = rta.getInt("id")
                            add.image = rta.getString("image")
                            add.commcode = rta.getString("commcode")
                            add.tag = rta.getString("tag")
                            add.commname = rta.getString("commname")
                            add.topsort = rta.getString("topsort")
                            // Stock and sold counts arrive as strings and are converted with
                            // toInt.
                            add.curstock = rta.getString("curstock").toInt()
                            add.cursold = rta.getString("cursold").toInt()
                            list.add(add)
                        }
                    }
                    // counter 0 means a new range or a refresh, so the list is replaced; higher
                    // pages are appended to it.
                    if (counter == 0) {
                        adapter.items = list
                    } else {
                        adapter.items.addAll(list)
                    }
                    adapter.notifyDataSetChanged()
                    // The empty view follows the whole adapter, not just this page, so an empty
                    // later page keeps the existing rows visible.
                    item_emp_view.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
                } else if (!result.getBoolean("success")) {
                    handleLoginError(result.getString("msg"))
                }
            }
            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                if (isFirstLoad) {
                    itemNetWrong_view.visibility = View.VISIBLE
                } else {
                    ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
                }
            }
            override fun onCancelled(cex: Callback.CancelledException) {}
            override fun onFinished() {
                if (isRefresh) {
                    lsd_pl.finishRefresh()
                } else if (isLoadMore) {
                    lsd_pl.finishLoadMore()
                } else {
                    dismissLoadingDialog()
                }
            }
        })
    }

    fun selectTimeRange(id: Int) {
        // Only presets 0 to 3 change the tab highlight, so headTime_t5 is always cleared in this
        // branch; a custom choice leaves the highlights untouched here.
        if (id <= 3) {
            headTime_t1.isSelected = id == 0
            headTime_t2.isSelected = id == 1
            headTime_t3.isSelected = id == 2
            headTime_t4.isSelected = id == 3
            headTime_t5.isSelected = id == 4
        }
        when (id) {
            0 -> {
                // Each preset ends today and starts 4, 9, 14 or 19 days earlier, so, counting both
                // ends, the windows span 5, 10, 15 and 20 days.
                endDate = "%tF".format(Date())
                val c = Calendar.getInstance()
                c.add(Calendar.DATE, -4)
                startDate = "%tF".format(c.time)
            }
            1 -> {
                endDate = "%tF".format(Date())
                val c = Calendar.getInstance()
                c.add(Calendar.DATE, -9)
                startDate = "%tF".format(c.time)
            }
            2 -> {
                endDate = "%tF".format(Date())
                val c = Calendar.getInstance()
                c.add(Calendar.DATE, -14)
                startDate = "%tF".format(c.time)
            }
            3 -> {
                endDate = "%tF".format(Date())
                val c = Calendar.getInstance()
                c.add(Calendar.DATE, -19)
                startDate = "%tF".format(c.time)
            }
            else -> {
                // Any id above 3 opens the custom range dialog; its views are inflated and its
                // listeners attached only on first use.
                if (timeDialog == null) {
                    timeDialog = Dialog(context, R.style.dialog)
                    val rootView = LayoutInflater.from(context).inflate(R.layout.dialog_time, null)
                    rootView.layoutParams = ActionBar.LayoutParams(displayMetrics.widthPixels * 2 / 3, 300)
                    startTimeView = CommonUtils.findViewInDialog(timeDialog, rootView, R.id.dialog_time_ds) as TextView
                    endTimeView = rootView.findViewById<TextView>(R.id.dialog_time_de)
                    // --- Listener ---
                    rootView.findViewById<View>(R.id.dialog_time_cancel).setOnClickListener(SortDetailsDialogListener(this, 3))
                    rootView.findViewById<View>(R.id.dialog_time_sure).setOnClickListener(SortDetailsTabListener(this, 4))
                    startTimeView!!.setOnClickListener(SortDetailsDialogListener(this, 4))
                    endTimeView!!.setOnClickListener(SortDetailsTabListener(this, 5))
                    timeDialog!!.setCanceledOnTouchOutside(false)
                }
                // Refilled from startText and endText every time the dialog opens.
                startTimeView!!.text = startText
                endTimeView!!.text = endText
                timeDialog!!.show()
                // The window size is applied after show(), with height equal to the screen width
                // and width four fifths of it; a 1080 px wide screen gives 864 by 1080.
                val lp = AdapterUtils.getWindowParams(timeDialog)
                lp.height = displayMetrics.widthPixels
                lp.width = displayMetrics.widthPixels * 4 / 5
                AdapterUtils.setWindowParams(timeDialog, lp)
                // Returns before the reset below, so opening the dialog on its own neither changes
                // the range nor reloads.
                return
            }
        }
        // Records the applied range for the dialog and goes back to the first page, so loadData
        // replaces the list instead of appending to it.
        startText = startDate
        endText = endDate
        counter = 0
        loadData(isRefresh = false, isLoadMore = false)
    }

    /**
     * type 0 seeds the picker with startText and any other value with endText; the chosen date
     * goes to DatePickerHandler along with this same type.
     */
    fun showDatePicker(type: Int) {
        val c = Calendar.getInstance()
        c.time = dateFormat.parse(if (type == 0) startText else endText)
        val dia = DatePickerDialog(this, DatePickerHandler(type, 17, this), c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH))
        dia.show()
    }
}
