/*
 * Shows the stores of one customer over a date range and reloads them from the server whenever
 * that range changes. onCreate reads the customer and the start and end dates from the intent,
 * marks the matching range tab and does the first load. selectTimeRange either applies a preset
 * range of the last 1, 7, 15 or 30 days and reloads, or opens a custom-range dialog whose pickers
 * go through showDatePicker. loadStores posts company and customer ids, and StoreListCallback
 * fills the adapter or shows the empty, error or toast state. startDate/endDate hold the requested
 * range, and pickerStartText/pickerEndText are the values the custom dialog shows.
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
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.base.ActivityCallbackRouter
import cn.nornefen.yunsung.entity.SupplierEntity
import cn.nornefen.yunsung.entity.TempSupplier
import cn.nornefen.yunsung.views.DinTextView

import app.adapter3.ShopAdapter
import app.jalvolix.ui.DatePickListener
import app.listeners.GuestStoreActionClickListener
import app.listeners.GuestStoreDialogClickListener
import app.listeners.GuestStoreItemClick
import app.util.AppState
import app.util.ToastUtils

import org.json.JSONObject
import org.xutils.x
import org.xutils.common.Callback
import org.xutils.http.RequestParams

import unnamed.CommonUtils

import java.util.Calendar
import java.util.Date

class ActivityGuestStore : ActivityBase3() {
    var supplier: SupplierEntity? = null
    var storeAdapter: ShopAdapter? = null

    /**
     * Range bounds as text from getDateFormat and %tF; the picker fields start as copies and are
     * what the custom dialog and date pickers read.
     */
    var startDate: String? = null
    var endDate: String? = null
    var pickerStartText: String? = null
    var pickerEndText: String? = null
    var timeDialog: Dialog? = null
    var startDateView: TextView? = null
    var endDateView: TextView? = null

    companion object {
        const val DEFAULT_ARG = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guest_store)
        setStatusBarColor(this, R.color.colorTrans)
        setStatusBarDarkIcon(this, true)
        // The "data" extra must hold a SupplierEntity; it is cast without a null check.
        this.supplier = intent.getSerializableExtra("data") as SupplierEntity
        this.startDate = intent.getStringExtra("ds")
        this.endDate = intent.getStringExtra("de")
        this.pickerEndText = endDate
        this.pickerStartText = startDate
        findViewById<DinTextView>(R.id.guestStore_title).text = String.format("%s的店铺", supplier!!.cusname)
        findViewById<TextView>(R.id.guestStore_t1).setOnClickListener(GuestStoreDialogClickListener(this, DEFAULT_ARG))
        findViewById<TextView>(R.id.guestStore_t2).setOnClickListener(GuestStoreActionClickListener(this, DEFAULT_ARG))
        findViewById<TextView>(R.id.guestStore_t3).setOnClickListener(GuestStoreDialogClickListener(this, 1))
        findViewById<TextView>(R.id.guestStore_t4).setOnClickListener(GuestStoreActionClickListener(this, 1))
        findViewById<TextView>(R.id.guestStore_t5).setOnClickListener(GuestStoreDialogClickListener(this, 2))
        findViewById<SwipeRefreshLayout>(R.id.guest_store_sl).setOnRefreshListener(ActivityCallbackRouter(this, 0x1b))
        findViewById<AppCompatImageView>(R.id.guestStore_back).setOnClickListener(GuestStoreDialogClickListener(this, 3))
        findViewById<TextView>(R.id.guestStore_add).text = "新增"
        findViewById<TextView>(R.id.guestStore_add).setOnClickListener(GuestStoreActionClickListener(this, 2))
        findViewById<RecyclerView>(R.id.guest_store_rv).layoutManager = LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false)
        storeAdapter = ShopAdapter(getContext(), GuestStoreItemClick(this))
        findViewById<TextView>(R.id.item_emp_tv).text = "没有查询到店铺"
        findViewById<RecyclerView>(R.id.guest_store_rv).adapter = storeAdapter
        // select the range tab matching the number of days between the given dates
        val id = when ((getDateFormat().parse(endDate).time - getDateFormat().parse(startDate).time) / 86400000L) {
            0L -> R.id.guestStore_t1
            6L -> R.id.guestStore_t2
            14L -> R.id.guestStore_t3
            29L -> R.id.guestStore_t4
            else -> R.id.guestStore_t5
        }
        findViewById<TextView>(id).isSelected = true
        loadStores(false)
    }

    /**
     * With refresh true the swipe spinner is already showing, so no loading dialog is opened;
     * onFinished closes whichever of the two was used.
     */
    fun loadStores(refresh: Boolean) {
        if (!refresh) {
            showLoadingDialog()
        }
        // The network-error view is hidden before each request; onError shows it again only while
        // isFirstLoad is still set.
        findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.GONE
        val params = RequestParams(AppState.ycustomCustomUrl)
        params.addBodyParameter("company", supplier!!.company.toString())
        params.addBodyParameter("customer", supplier!!.id.toString())
        x.http().post(params, StoreListCallback(refresh, this))
    }

    class StoreListCallback(
        val refresh: Boolean,
        val store: ActivityGuestStore
    ) : Callback.CommonCallback<JSONObject> {

        override fun onSuccess(json: JSONObject?) {
            // The reply must be non-null and carry an integer code; 200 and 404 are both counted
            // as a successful load, and any other code passes msg to handleLoginError.
            when (json!!.getInt("code")) {
                200 -> {
                    // isFirstLoad is cleared only by a 200 or 404 reply, so until one arrives,
                    // errors show the full error view rather than a toast.
                    store.isFirstLoad = false
                    val entity = AppState.gson.fromJson(json.getString("data"), TempSupplier::class.java) as TempSupplier
                    // The data string is parsed by Gson into TempSupplier, and its items must be
                    // non-null. The empty view is shown when the resulting list has no rows.
                    store.storeAdapter!!.items = entity.items!!
                    store.storeAdapter!!.notifyDataSetChanged()
                    store.findViewById<RelativeLayout>(R.id.item_emp_view).visibility =
                        if (store.storeAdapter!!.getItemCount() == 0) View.VISIBLE else View.GONE
                }
                404 -> {
                    store.isFirstLoad = false
                    // A 404 clears the list so the empty view appears instead of stale stores.
                    store.storeAdapter!!.items = ArrayList()
                    store.storeAdapter!!.notifyDataSetChanged()
                    store.findViewById<RelativeLayout>(R.id.item_emp_view).visibility =
                        if (store.storeAdapter!!.getItemCount() == 0) View.VISIBLE else View.GONE
                }
                else -> {
                    store.handleLoginError(json.getString("msg"))
                }
            }
        }

        override fun onError(ex: Throwable?, isOnCallback: Boolean) {
            if (store.isFirstLoad) {
                store.findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.VISIBLE
            } else {
                ToastUtils.showToast(store.getContext(), 2, store.getContext().getString(R.string.netWrong))
            }
        }

        override fun onCancelled(cex: Callback.CancelledException?) {}

        override fun onFinished() {
            if (refresh) {
                store.findViewById<SwipeRefreshLayout>(R.id.guest_store_sl).isRefreshing = false
            } else {
                store.dismissLoadingDialog()
            }
        }
    }

    /**
     * Types 0 to 3 are presets ending today, and any other type opens the custom-range dialog
     * without reloading.
     */
    fun selectTimeRange(type: Int) {
        // Tab highlighting changes only for presets; t5 is cleared here but never set, since type
        // 4 cannot pass this check.
        if (type <= 3) {
            findViewById<TextView>(R.id.guestStore_t1).isSelected = type == 0
            findViewById<TextView>(R.id.guestStore_t2).isSelected = type == 1
            findViewById<TextView>(R.id.guestStore_t3).isSelected = type == 2
            findViewById<TextView>(R.id.guestStore_t4).isSelected = type == 3
            findViewById<TextView>(R.id.guestStore_t5).isSelected = type == 4
        }
        when (type) {
            0 -> {
                // %tF gives year-month-day text. For type 0, start and end are both today.
                val selected = String.format("%tF", Date())
                endDate = selected
                startDate = selected
            }
            1 -> {
                endDate = String.format("%tF", Date())
                val calendar = Calendar.getInstance()
                // The ranges include today, so minus 6 days covers 7 days, minus 14 covers 15 and
                // minus 29 covers 30; these match the day counts tested in onCreate.
                calendar.add(Calendar.DATE, -6)
                startDate = String.format("%tF", calendar.time)
            }
            2 -> {
                endDate = String.format("%tF", Date())
                val calendar = Calendar.getInstance()
                calendar.add(Calendar.DATE, -14)
                startDate = String.format("%tF", calendar.time)
            }
            3 -> {
                endDate = String.format("%tF", Date())
                val calendar = Calendar.getInstance()
                calendar.add(Calendar.DATE, -29)
                startDate = String.format("%tF", calendar.time)
            }
            else -> {
                // The dialog and its views are built once and reused; cancel, confirm and both
                // date labels are routed to the click listener classes with their own codes.
                if (timeDialog == null) {
                    timeDialog = Dialog(getContext(), R.style.dialog)
                    val view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_time, null)
                    view.layoutParams = ActionBar.LayoutParams(getDisplayMetrics().widthPixels * 2 / 3, 300)
                    startDateView = CommonUtils.findViewInDialog(timeDialog, view, R.id.dialog_time_ds) as TextView
                    endDateView = view.findViewById(R.id.dialog_time_de)
                    view.findViewById<View>(R.id.dialog_time_cancel).setOnClickListener(GuestStoreDialogClickListener(this, 4))
                    view.findViewById<View>(R.id.dialog_time_sure).setOnClickListener(GuestStoreActionClickListener(this, 3))
                    startDateView!!.setOnClickListener(GuestStoreDialogClickListener(this, 5))
                    endDateView!!.setOnClickListener(GuestStoreActionClickListener(this, 4))
                    timeDialog!!.setCanceledOnTouchOutside(false)
                }
                // The labels show the picker values, which hold the last range that was applied,
                // or dates picked in the dialog so far.
                startDateView!!.text = pickerStartText
                endDateView!!.text = pickerEndText
                timeDialog!!.show()
                // Size is applied after show(): height equals the screen width and width is four
                // fifths of it.
                val params = AdapterUtils.getLayoutParams(timeDialog)
                params.height = getDisplayMetrics().widthPixels
                params.width = getDisplayMetrics().widthPixels * 4 / 5
                AdapterUtils.setWindowParams(timeDialog, params)
                return
            }
        }
        // Once a preset is applied, the picker values are synced to it and the list is reloaded
        // with a loading dialog.
        pickerStartText = startDate
        pickerEndText = endDate
        loadStores(false)
    }

    fun showDatePicker(index: Int) {
        val calendar = Calendar.getInstance()
        // Index 0 edits the start date and any other index the end date; the chosen text must
        // parse with getDateFormat.
        val entity = getDateFormat().parse(if (index == DEFAULT_ARG) pickerStartText else pickerEndText)
        calendar.time = entity
        // Calendar fields 1, 2 and 5 are YEAR, MONTH (zero-based) and DAY_OF_MONTH, which is the
        // order and base DatePickerDialog expects.
        DatePickerDialog(this, DatePickListener(index, this, 10), calendar[1], calendar[2], calendar[5]).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 0x6f with result code 1 triggers a reload with the loading dialog.
        if (requestCode == 0x6f && resultCode == 1) {
            loadStores(false)
        }
    }
}
