/*
 * Shows the charge history for a time range and search key, page by page, together with totals
 * from the response's "stat" object. loadRecords posts the filters and the inherited counter as
 * the page. It replaces or extends adapter.chargeList and stores the totals in the string and
 * count fields. Pages load from the search button, the retry view, swipe refresh, clearing the
 * time range, and scrolling to the end of the list. Reprinting a receipt goes through
 * connectDefaultPrinter: it looks up the saved printer among the paired devices and calls
 * connectDevice with AppPrefs.requestCode. printTicket acts only on that code, writes chargeTicket
 * to the socket, and sends message 1 to handler when it cannot.
 */
package cn.nornefen.yunsung.activity.vip

import android.app.Dialog
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapter.ChargeRecordAdapter
import app.callback.MessageHandler
import app.labelprint.ChargeTicketPrinter
import app.labelprint.PairedDeviceStore
import app.util.AppPrefs
import app.util.AppState
import app.util.TipDialogs
import app.util.ToastUtils
import app.vip.listener.ChargeRecordClickListener2
import app.vip.listener.ChargeRecordItemListener
import app.vip.listener.ChargeRecordPrintCallback
import app.vip.listener.ChargeRecordSearchWatcher
import app.vip.listener.ChargeRecordTimeListener
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.bluetooth.BasePrintActivity
import cn.nornefen.yunsung.entity.ChargeEntity
import cn.nornefen.yunsung.entity.ChargeTicketEntity
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

/**
 *  主要 功能： 充值记录（时间段、搜索、统计、补打充值凭条）
 */
class AtyChargeRecord : BasePrintActivity() {

    companion object {
        /** Prints chargeTicket on the saved default printer, or offers the printer setting screen. */
        fun connectDefaultPrinter(activity: AtyChargeRecord) {
            val address = AppPrefs.getPrintAddress(activity.context)
            activity.printerDevice = PairedDeviceStore.getPairedDevices().firstOrNull { it.address == address }
            // An empty saved address, or no paired device with that address, leads to the confirm
            // dialog instead of a connection.
            if (address == "" || activity.printerDevice == null)
                TipDialogs.showCustomConfirm(activity.context, "还没设置默认打印机，是否前去设置？", "取消", ChargeRecordPrintCallback(activity))
            else
                activity.connectDevice(AppPrefs.requestCode, activity.printerDevice)
        }
    }

    /**
     * Both times are sent as "ds" and "de" as they stand; they are empty strings when no range is
     * set.
     */
    var startTime = ""
    var endTime = ""
    var printDialog: Dialog? = null
    var chargeText: TextView? = null
    var giftText: TextView? = null
    var awardText: TextView? = null
    var voucherText: TextView? = null
    var countText: TextView? = null
    /**
     * The totals keep their earlier values when a response has no "stat" object; when "stat" is
     * present, missing entries default to "0.00" and a missing count to 0.
     */
    var chargeTotal: String? = null
    var giftTotal: String? = null
    var awardTotal: String? = null
    var voucherTotal: String? = null
    var recordCount: Int? = null
    var adapter: ChargeRecordAdapter? = null
    var printerDevice: BluetoothDevice? = null
    /**
     * The receipt to reprint; printTicket sends message 1 instead of writing while it is null, and
     * onActivityResult reconnects only when it is set.
     */
    var chargeTicket: ChargeTicketEntity? = null
    /**
     * Receives message 1 from printTicket whenever no receipt could be written.
     */
    val handler = Handler(MessageHandler(17, this))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aty_chargerecord)
        setStatusBarColor(this, R.color.colorHead)
        setStatusBarDarkIcon(this, true)
        findViewById<TextView>(R.id.head_title).text = "充值记录"
        findViewById<AppCompatImageView>(R.id.head_back).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.head_more).setOnClickListener(ChargeRecordClickListener2(this, 1))
        findViewById<TextView>(R.id.cr_time).setOnClickListener(ChargeRecordClickListener2(this, 0))
        // Clearing the range hides this button, empties both times, and reloads page 0 with the
        // loading dialog.
        findViewById<AppCompatImageView>(R.id.cr_timeDel).setOnClickListener {
            startTime = ""
            endTime = ""
            findViewById<TextView>(R.id.cr_time).text = ""
            it.visibility = View.GONE
            counter = 0
            loadRecords(loadMore = false, isTop = false, fetch = true)
        }
        findViewById<EditText>(R.id.item_search_et).addTextChangedListener(ChargeRecordSearchWatcher(this))
        findViewById<AppCompatImageView>(R.id.item_search_delete).setOnClickListener {
            findViewById<EditText>(R.id.item_search_et).setText("")
        }
        // The search button and the retry view share the same listener with code 2.
        findViewById<TextView>(R.id.item_search_sure).setOnClickListener(ChargeRecordClickListener2(this, 2))
        findViewById<TextView>(R.id.itemNetWrong_retry).setOnClickListener(ChargeRecordClickListener2(this, 2))

        adapter = ChargeRecordAdapter(getContext()).apply {
            // The item and time listeners are attached to the adapter before the list view gets
            // it.
            activity = ChargeRecordItemListener(this@AtyChargeRecord)
            parentActivity = ChargeRecordTimeListener(this@AtyChargeRecord)
        }
        findViewById<RecyclerView>(R.id.cr_rv).apply {
            layoutManager = LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false)
            adapter = this@AtyChargeRecord.adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // At the end of the list the next page is appended.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)
                        && adapter!!.itemCount >= (counter + 1) * retryLimit) {
                        counter++
                        loadRecords(loadMore = true, isTop = false, fetch = false)
                    }
                }
            })
        }
        findViewById<SwipeRefreshLayout>(R.id.cr_sl).setOnRefreshListener {
            // A swipe refresh goes back to page 0 without the dialog; onFinished stops the
            // spinner.
            counter = 0
            loadRecords(loadMore = false, isTop = true, fetch = false)
        }
        loadRecords(loadMore = false, isTop = false, fetch = true)
    }

    /**
     * loadMore appends the next page; isTop is a pull-down refresh; fetch shows the loading dialog.
     */
    fun loadRecords(loadMore: Boolean, isTop: Boolean, fetch: Boolean) {
        if (fetch) showLoadingDialog()
        if (flagL) findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.GONE
        val params = RequestParams(AppState.chargeHistoryUrl)
        params.addBodyParameter("com", AppState.currentUser!!.company.toString())
        // Users who are not the company account see only their own store's records.
        if (!AppState.currentUser!!.isCompany) params.addBodyParameter("st", AppState.currentUser!!.store.toString())
        params.addBodyParameter("ds", startTime)
        params.addBodyParameter("de", endTime)
        // The search text is sent untrimmed.
        params.addBodyParameter("key", findViewById<EditText>(R.id.item_search_et).text.toString())
        params.addBodyParameter("p", counter.toString())
        params.addBodyParameter("r", retryLimit.toString())
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject?) {
                if (result!!.getBoolean("success")) {
                    flagL = false
                    val data = result.getJSONObject("data")
                    val list = data.getJSONArray("list")
                    // Any load that is not load-more clears the list first, so the first page
                    // replaces the old records.
                    if (!loadMore) adapter!!.chargeList.clear()
                    for (i in 0 until list.length()) {
                        adapter!!.chargeList.add(ChargeEntity().apply { setJsVipCharge(list.getJSONObject(i)) })
                    }
                    adapter!!.notifyDataSetChanged()
                    data.optJSONObject("stat")?.let {
                        chargeTotal = it.optString("chargeTotal", "0.00")
                        giftTotal = it.optString("giftTotal", "0.00")
                        awardTotal = it.optString("awardTotal", "0.00")
                        voucherTotal = it.optString("voucherTotal", "0.00")
                        recordCount = it.optInt("recordCount", 0)
                    }
                    findViewById<View>(R.id.item_emp_view).visibility = if (adapter!!.chargeList.isEmpty()) View.VISIBLE else View.GONE
                } else handleLoginError(result.getString("msg"))
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                // Only a failed load-more lowers the page again, and never below 0, so the next
                // scroll asks for the same page.
                if (loadMore && counter > 0) counter--
                if (flagL) findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.VISIBLE
                else ToastUtils.showToast(getContext(), 2, getContext().getString(R.string.netWrong))
            }

            override fun onCancelled(cex: Callback.CancelledException?) {}

            override fun onFinished() {
                // Runs after success or error; the dialog is dismissed only when this call showed
                // it.
                findViewById<SwipeRefreshLayout>(R.id.cr_sl).isRefreshing = false
                if (fetch) dismissLoadingDialog()
            }
        })
    }

    /** Writes the charge receipt; a missing socket or a failed write asks to retry (handler 17). */
    override fun printTicket(socket: BluetoothSocket?, requestCode: Int) {
        // Connections made for other request codes are ignored here.
        if (requestCode != AppPrefs.requestCode) return
        try {
            // With no socket or no receipt, nothing is written and the failure message is sent
            // instead.
            if (socket == null || chargeTicket == null) {
                handler.sendEmptyMessage(1)
                return
            }
            // Any exception from opening the stream or writing the receipt is caught below and
            // reported the same way as a missing socket.
            ChargeTicketPrinter.write(socket.outputStream, chargeTicket!!)
        } catch (e: Exception) {
            e.printStackTrace()
            handler.sendEmptyMessage(1)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Back from the printer setting screen: print on the printer chosen there.
        if (requestCode == 512 && chargeTicket != null && AppPrefs.getPrintAddress(context) != "") connectDefaultPrinter(this)
    }

    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout)
    }
}
