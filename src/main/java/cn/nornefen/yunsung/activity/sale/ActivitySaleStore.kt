/*
 * Lists one store's retail bills and prints their tickets. onCreate takes the source record, date
 * range, goods group and store from the intent. It wires the filter and date buttons to
 * StoreClickListener or StoreDialogClickListener by selector, and sets up a swipe-menu list with
 * pull to refresh and load more. Changing the dates through selectDateType, or the group or store
 * through onActivityResult, resets page to 0 and calls loadData. loadData posts the filters to
 * AppState.retailsBillsUrl and either replaces or extends adapter.records. startPrint fetches the
 * ticket for the bill whose id is storeId, then connectDevice leads to printTicket, which writes
 * it.
 */
package cn.nornefen.yunsung.activity.sale

import android.app.DatePickerDialog
import android.app.Dialog
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.callback.DispatchingListener
import app.callback.MessageHandler
import app.jalvolix.ui.DatePickListener
import app.labelprint.PairedDeviceStore
import app.sale.adapter.StoreRecordAdapter
import app.sale.listeners.StoreClickListener
import app.sale.listeners.StoreDialogClickListener
import app.util.AppPrefs
import app.util.AppState
import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.base.ActivityCallbackRouter
import cn.nornefen.yunsung.activity.base.EditorActionHandler
import cn.nornefen.yunsung.activity.bluetooth.BasePrintActivity
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.GoodsGroup
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.entity.TempGoods
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener
import kotlinx.android.synthetic.main.activity_sale_store.*
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x
import java.io.OutputStreamWriter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** 店铺零售单：销售统计店铺页点进来，按日期、分组、店铺查该店的零售单，可侧滑打印小票。 */
class ActivitySaleStore : BasePrintActivity(), StoreRecordAdapter.StoreRecordListener {

    /**
     * lateinit: set from the required "data" extra in onCreate; reading it earlier throws.
     */
    lateinit var goods: GoodsEntity
    var startDate = ""
    var endDate = ""
    var group: GoodsGroup? = null
    var store: StoreEntity? = null
    /**
     * 1 means today's sales only; the date bar is then hidden.
     */
    var isToday = 0
    /**
     * Stays -1 until a preset is picked. selectDateType stores 0 to 3 here; custom ranges leave it
     * unchanged.
     */
    var dateType = -1

    var dateDialog: Dialog? = null
    var startDateView: TextView? = null
    var endDateView: TextView? = null
    /**
     * Working copies for the custom-range dialog. selectDateType seeds them from startDate and
     * endDate each time the dialog opens, and showDatePicker starts from them.
     */
    var pendingStartDate: String? = null
    var pendingEndDate: String? = null

    var adapter: StoreRecordAdapter? = null
    var storeId = 0
    var printerDevice: BluetoothDevice? = null
    /**
     * printTicket sends message 1 here when the socket has no stream or writing fails.
     */
    private val handler = Handler(MessageHandler(13, this))
    /**
     * Holds the decoded ticket text from startPrint, which printTicket writes out.
     */
    private var printData = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sale_store)
        setStatusBarColor(this, R.color.colorHead)
        setStatusBarDarkIcon(this, true)

        // A missing or differently typed extra throws here.
        goods = intent.getSerializableExtra("data") as GoodsEntity
        startDate = intent.getStringExtra("ds") ?: ""
        endDate = intent.getStringExtra("de") ?: ""
        group = intent.getSerializableExtra("group") as GoodsGroup?
        store = intent.getSerializableExtra("st") as StoreEntity?
        isToday = intent.getIntExtra("isToday", 0)

        saleStore_title.text = goods.stname
        // With no group or store passed, the label gets null text and shows empty.
        saleStore_group.text = group?.gname
        saleStore_store.text = store?.stname
        saleStore_back.setOnClickListener(StoreClickListener(this, 2))
        saleStore_group.setOnClickListener(StoreClickListener(this, 1))
        saleStore_store.setOnClickListener(StoreDialogClickListener(this, 0))
        saleStore_t1.setOnClickListener(StoreClickListener(this, 3))
        saleStore_t2.setOnClickListener(StoreDialogClickListener(this, 3))
        saleStore_t3.setOnClickListener(StoreClickListener(this, 4))
        saleStore_t4.setOnClickListener(StoreDialogClickListener(this, 4))
        saleStore_t5.setOnClickListener(StoreClickListener(this, 0))
        itemNetWrong_retry.setOnClickListener(StoreDialogClickListener(this, 2))
        item_search_et.setOnEditorActionListener(EditorActionHandler(16, this))

        // This activity is the adapter's StoreRecordListener, so a tapped record reaches
        // onRecordClick.
        adapter = StoreRecordAdapter(context, this)
        saleStore_rv.apply {
            layoutManager = LinearLayoutManager(this@ActivitySaleStore)
            setSwipeMenuCreator(ActivityCallbackRouter(this@ActivitySaleStore, 14))
            setOnItemMenuClickListener(DispatchingListener(14, this@ActivitySaleStore))
            // Inside apply, adapter means the RecyclerView's own property, so the activity's field
            // has to be qualified.
            adapter = this@ActivitySaleStore.adapter
        }
        saleStore_sl.setRefreshListener(object : BaseRefreshListener {
            override fun refresh() {
                // Pull to refresh restarts at page 0 with filter true, so no loading dialog is
                // shown.
                page = 0
                loadData(true, false)
            }

            override fun loadMore() {
                // The page is advanced before the request; onError steps it back if that request
                // fails.
                page++
                loadData(false, true)
            }
        })
        // 今日销售只看当天，不给选日期
        if (isToday == 1) saleStore_timeView.visibility = View.GONE
        saleStore_ds.text = startDate
        saleStore_de.text = endDate
        // The first load shows the loading dialog, because both flags are false.
        page = 0
        loadData(false, false)
    }

    override fun onRecordClick(record: GoodsEntity) {
        // The detail screen gets the record and whichever store filter is currently set.
        startActivity(Intent(context, ActivityRetailStoreBillItemDetails::class.java).apply {
            putExtra("data", record)
            putExtra("st", store)
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Codes 222 and 434 update a filter and fall through to the reload below. Code 512 returns
        // without reloading, and any other code ends here. No data, or no "data" extra, returns
        // before anything is assigned.
        when (requestCode) {
            222 -> {
                group = (data ?: return).getSerializableExtra("data") as GoodsGroup? ?: return
                saleStore_group.text = group!!.gname
            }
            434 -> {
                store = (data ?: return).getSerializableExtra("data") as StoreEntity? ?: return
                saleStore_store.text = store!!.stname
            }
            512 -> {
                // 设好默认打印机后回来，匹配到设备就接着打印
                val address = AppPrefs.getDefaultPrinter(context)
                printerDevice = PairedDeviceStore.getPairedDevices().firstOrNull { it.address == address }
                if (address != "" && printerDevice != null) startPrint()
                return
            }
            else -> return
        }
        page = 0
        loadData(false, false)
    }

    /** 0 今天，1 昨天，2 近15天，3 近30天，其他为自定义（弹出日期框）。 */
    fun selectDateType(type: Int) {
        val views = listOf(saleStore_t1, saleStore_t2, saleStore_t3, saleStore_t4, saleStore_t5)
        // The dialog is built once and reused; later opens only refresh its two dates.
        if (type > 3) {
            if (dateDialog == null) {
                dateDialog = Dialog(context, R.style.dialog)
                val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_time, null)
                dateDialog!!.setContentView(dialogView)
                startDateView = dialogView.findViewById(R.id.dialog_time_ds)
                endDateView = dialogView.findViewById(R.id.dialog_time_de)
                dialogView.findViewById<View>(R.id.dialog_time_cancel).setOnClickListener(StoreClickListener(this, 5))
                dialogView.findViewById<View>(R.id.dialog_time_sure).setOnClickListener(StoreDialogClickListener(this, 5))
                startDateView!!.setOnClickListener(StoreClickListener(this, 6))
                endDateView!!.setOnClickListener(StoreDialogClickListener(this, 6))
                dateDialog!!.setCanceledOnTouchOutside(false)
            }
            pendingStartDate = startDate
            pendingEndDate = endDate
            startDateView!!.text = pendingStartDate
            endDateView!!.text = pendingEndDate
            dateDialog!!.show()
            dateDialog!!.window!!.attributes = dateDialog!!.window!!.attributes.apply {
                // The dialog width is four fifths of the screen width, e.g. 1080 px gives 864 px.
                width = displayMetrics.widthPixels * 4 / 5
            }
            return
        }
        // Highlights the button at index type; the custom button t5 is never selected here.
        views.forEachIndexed { i, v -> v.isSelected = i == type }
        dateType = type
        val calendar = Calendar.getInstance()
        // %tF formats a date as yyyy-MM-dd, the form that showDatePicker parses back.
        endDate = String.format("%tF", Date())
        when (type) {
            1 -> {
                calendar.add(Calendar.DAY_OF_MONTH, -1)
                endDate = String.format("%tF", calendar.time)
            }
            2 -> calendar.add(Calendar.DAY_OF_MONTH, -14)
            3 -> calendar.add(Calendar.DAY_OF_MONTH, -29)
        }
        startDate = String.format("%tF", calendar.time)
        applyDate()
    }

    /** type 0 选开始日期，其他选结束日期；结果经 DatePickListener(4) 写进 pending 日期。 */
    fun showDatePicker(type: Int) {
        val calendar = Calendar.getInstance()
        val text = if (type == 0) pendingStartDate else pendingEndDate
        // Empty or null text leaves the picker at today. Otherwise the text is expected in the
        // yyyy-MM-dd form that %tF writes.
        if (!text.isNullOrEmpty()) {
            calendar.time = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(text)!!
        }
        // Calendar.MONTH is 0-based, as DatePickerDialog expects, so it is passed unchanged.
        DatePickerDialog(this, DatePickListener(type, this, 4), calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    /** 用 startDate/endDate 从第一页重新查询。 */
    fun applyDate() {
        saleStore_ds.text = startDate
        saleStore_de.text = endDate
        page = 0
        loadData(false, false)
    }

    fun loadSalesData(filter: Boolean, more: Boolean) = loadData(filter, more)

    /** 零售单列表（与销售统计的单据页同一接口）；filter 为下拉刷新，more 为加载更多，都为 false 时显示加载框。 */
    fun loadData(filter: Boolean, more: Boolean) {
        // flagL stays true until a load succeeds. Until then, failures show the full-page error
        // view instead of a toast, and each new load hides that view first.
        if (flagL) itemNetWrong_view.visibility = View.GONE
        if (!filter && !more) showLoadingDialog()
        val params = RequestParams(AppState.retailsBillsUrl).apply {
            addBodyParameter("tkn", AppState.currentUser!!.token)
            addBodyParameter("com", String.format("%d", AppState.currentUser!!.company))
            // A store or group id of -1 is sent as an empty filter, the same as no selection.
            addBodyParameter("st", if (store == null || store!!.id == -1) "" else AdapterUtils.storeIdText(store))
            addBodyParameter("ds", startDate)
            addBodyParameter("de", endDate)
            addBodyParameter("p", "$page")
            addBodyParameter("r", "$retryLimit")
            addBodyParameter("cgid", if (group == null || group!!.id == -1) "" else AdapterUtils.groupIdText(group))
            addBodyParameter("key", item_search_et.text.toString())
        }
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                if (result.getBoolean("success")) {
                    flagL = false
                    // The whole response is parsed as TempGoods; missing data counts as an empty
                    // page.
                    val data = AppState.gson.fromJson(result.toString(), TempGoods::class.java).data ?: arrayListOf()
                    // Page 0 replaces the list and later pages append to it; the empty view
                    // follows the final item count.
                    if (page == 0) adapter!!.records = data else adapter!!.records.addAll(data)
                    adapter!!.notifyDataSetChanged()
                    item_emp_view.visibility = if (adapter!!.itemCount == 0) View.VISIBLE else View.GONE
                } else handleLoginError(result.getString("msg"))
            }

            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                // Rolling the page back lets the next load-more request ask for the same page
                // again.
                if (more) page--
                if (flagL) itemNetWrong_view.visibility = View.VISIBLE
                else ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
            }

            override fun onCancelled(cex: Callback.CancelledException) {}

            override fun onFinished() {
                // Closes whichever indicator this load opened; filter is checked first.
                if (filter) saleStore_sl.finishRefresh()
                else if (more) saleStore_sl.finishLoadMore()
                else dismissLoadingDialog()
            }
        })
    }

    /** 打印侧滑选中的零售单（storeId 为该单 id）。 */
    fun startPrint() {
        // If no record has the id storeId, nothing is printed and no dialog appears.
        val record = adapter!!.records.firstOrNull { it.id == storeId } ?: return
        showLoadingDialog()
        val params = RequestParams(AppState.printBillUrl)
        params.addBodyParameter("id", record.billno)
        params.addBodyParameter("t", "1")
        x.http().post(params, object : Callback.CommonCallback<String> {
            override fun onSuccess(result: String?) {
                // String(bytes) uses the platform default charset, which is UTF-8 on Android.
                printData = String(Base64.decode(result!!.toByteArray(), Base64.DEFAULT))
                // connectDevice later calls printTicket with the socket for this request code.
                connectDevice(AppPrefs.requestCode, printerDevice)
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
            }

            override fun onCancelled(cex: Callback.CancelledException?) {}

            override fun onFinished() {
                dismissLoadingDialog()
            }
        })
    }

    override fun printTicket(socket: BluetoothSocket?, requestCode: Int) {
        // Sockets opened for other request codes are ignored.
        if (requestCode != AppPrefs.requestCode) return
        try {
            val os = socket?.outputStream
            if (os == null) {
                handler.sendEmptyMessage(1)
                return
            }
            // The writer encodes in GBK, so characters 27 and 64 become the single bytes ESC @,
            // the ESC/POS reset. These are flushed before the ticket text.
            val osw = OutputStreamWriter(os, "GBK")
            osw.write(27)
            osw.write(64)
            osw.flush()
            osw.write(printData)
            osw.flush()
        } catch (e: Exception) {
            e.printStackTrace()
            // Any write failure goes to the handler as message 1, the same signal as a missing
            // stream.
            handler.sendEmptyMessage(1)
        }
    }
}
