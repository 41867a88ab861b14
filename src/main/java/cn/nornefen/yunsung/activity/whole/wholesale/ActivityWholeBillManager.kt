/*
 * Lists pending wholesale bills for the user's own store within a date range, optionally narrowed
 * by a search key and by a customer chosen on another screen. selectDateRange and the custom-date
 * dialog set startDate and endDate and then call reloadFirstPage, which resets the inherited
 * counter before loadBills posts the filters and replaces the adapter list. Clicks, swipe menus,
 * editor actions and date picks are handed to listener objects that receive this activity and an
 * integer code. Printing goes through the inherited connectDevice to printTicket, which formats
 * inStoreEntity as text and appends any prepared byte chunks.
 */
package cn.nornefen.yunsung.activity.whole.wholesale

import android.app.DatePickerDialog
import android.app.Dialog
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter2.InStoreAdapter
import app.callback.DispatchingListener
import app.callback.SearchActionListener
import app.jalvolix.ui.DatePickListener
import app.util.AppState
import app.util.ToastUtils
import app.wholesale.BillManagerClickListener
import app.wholesale.BillManagerClickListener2
import app.wholesale.BillManagerListener
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.ActivityCallbackRouter
import cn.nornefen.yunsung.activity.base.EditorActionHandler
import cn.nornefen.yunsung.activity.bluetooth.BasePrintActivity2
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.InStoreEntity
import cn.nornefen.yunsung.entity.ModeEntity
import cn.nornefen.yunsung.entity.SupplierEntity
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x
import java.nio.charset.Charset
import java.util.Calendar
import java.util.Date

/**
 * 批发挂单管理：按日期 / 客户列出挂单（Whole/Wlist sts=1），点一单取回开单页（结果 1，"data"），左滑删除 / 打印，可作废。
 */
class ActivityWholeBillManager : BasePrintActivity2() {

    var billAdapter: InStoreAdapter? = null
    var supplier: SupplierEntity? = null
    var startDate: String? = null
    var endDate: String? = null
    var todayDate: String? = null
    var startTimeView: TextView? = null
    var endTimeView: TextView? = null
    var timeDialog: Dialog? = null
    var needRefresh = false
    // 打印
    var inStoreEntity: InStoreEntity? = null
    var goodsList: ArrayList<GoodsEntity>? = null
    var bluetoothDevice: BluetoothDevice? = null
    var printMode: ModeEntity? = null
    /**
     * These are optional chunks. printTicket writes them in the order firstPrintBytes,
     * middleImage, bottomImage, footerImage, fifthPrintBytes and skips nulls.
     */
    var firstPrintBytes: ByteArray? = null
    var middleImage: ByteArray? = null
    var footerImage: ByteArray? = null
    var fifthPrintBytes: ByteArray? = null
    var bottomImage: ByteArray? = null
    var logoBitmap: Bitmap? = null
    /**
     * Handler messages go to SearchActionListener with code 23; printTicket sends message 0 on it
     * when no socket is available.
     */
    val handler = Handler(SearchActionListener(this, 23))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_whole_bill_manager)
        setStatusBarColor(this, R.color.colorHead)
        findViewById<TextView>(R.id.head_title).text = "挂单管理"
        findViewById<View>(R.id.head_back).setOnClickListener(BillManagerClickListener(this, 2))
        findViewById<View>(R.id.head_more).setOnClickListener(BillManagerClickListener(this, 0))
        findViewById<View>(R.id.item_search_sure).setOnClickListener(BillManagerClickListener2(this, 3))
        findViewById<EditText>(R.id.item_search_et).setOnEditorActionListener(EditorActionHandler(23, this))
        findViewById<View>(R.id.itemNetWrong_retry).setOnClickListener(BillManagerClickListener(this, 1))
        findViewById<View>(R.id.headTime_t1).setOnClickListener(BillManagerClickListener(this, 3))
        findViewById<View>(R.id.headTime_t2).setOnClickListener(BillManagerClickListener2(this, 1))
        findViewById<View>(R.id.headTime_t3).setOnClickListener(BillManagerClickListener(this, 4))
        findViewById<View>(R.id.headTime_t4).setOnClickListener(BillManagerClickListener2(this, 2))
        findViewById<View>(R.id.headTime_t5).setOnClickListener(BillManagerClickListener(this, 5))
        billAdapter = InStoreAdapter(this, BillManagerListener(this))
        findViewById<SwipeRecyclerView>(R.id.wbm_rv).apply {
            layoutManager = LinearLayoutManager(this@ActivityWholeBillManager)
            // Creating the swipe menu and handling its item clicks both go through generic
            // dispatchers given code -1.
            setSwipeMenuCreator(DispatchingListener(-1, this@ActivityWholeBillManager))
            setOnItemMenuClickListener(ActivityCallbackRouter(this@ActivityWholeBillManager, -1))
            adapter = billAdapter
        }
        // Starts on the "today" range, which also performs the first load.
        selectDateRange(0)
    }

    /** 0 今天、1 近7天、2 近30天、3 近90天、4 自定义。 */
    fun selectDateRange(index: Int) {
        val tabs = intArrayOf(R.id.headTime_t1, R.id.headTime_t2, R.id.headTime_t3, R.id.headTime_t4, R.id.headTime_t5)
        // Index 4 only opens the dialog; the tabs and dates stay as they were until its confirm
        // button is pressed.
        if (index == 4) {
            showTimeDialog()
            return
        }
        for ((i, id) in tabs.withIndex()) findViewById<TextView>(id).isSelected = i == index
        val cal = Calendar.getInstance()
        // The start date goes back 0, 6, 29 or 89 days so the range includes today; for example,
        // index 1 on the 10th gives the 4th to the 10th, which is 7 days.
        cal.add(Calendar.DAY_OF_MONTH, -intArrayOf(0, 6, 29, 89)[index])
        // %tF formats the date as ISO yyyy-MM-dd, the form sent in the ctm parameter.
        startDate = "%tF".format(cal.time)
        endDate = "%tF".format(Date())
        todayDate = endDate
        reloadFirstPage()
    }

    private fun showTimeDialog() {
        // The dialog is built once and then reused; later calls only refresh its two labels and
        // show it again.
        if (timeDialog == null) {
            timeDialog = Dialog(this, R.style.dialog)
            val view = LayoutInflater.from(this).inflate(R.layout.dialog_time, null)
            timeDialog!!.setContentView(view)
            startTimeView = view.findViewById(R.id.dialog_time_ds)
            endTimeView = view.findViewById(R.id.dialog_time_de)
            startTimeView!!.setOnClickListener(BillManagerClickListener(this, 7))
            endTimeView!!.setOnClickListener(BillManagerClickListener2(this, 5))
            view.findViewById<View>(R.id.dialog_time_cancel).setOnClickListener(BillManagerClickListener(this, 6))
            // Confirm marks the fifth tab and reloads with the current startDate and endDate; this
            // handler does not read the two labels.
            view.findViewById<View>(R.id.dialog_time_sure).setOnClickListener {
                for ((i, id) in intArrayOf(R.id.headTime_t1, R.id.headTime_t2, R.id.headTime_t3, R.id.headTime_t4, R.id.headTime_t5).withIndex()) {
                    findViewById<TextView>(id).isSelected = i == 4
                }
                timeDialog!!.dismiss()
                reloadFirstPage()
            }
        }
        startTimeView!!.text = startDate
        endTimeView!!.text = endDate
        timeDialog!!.show()
    }

    fun showDatePicker(index: Int) {
        val cal = Calendar.getInstance()
        // The picker always opens on today, not on the current range; DatePickListener receives
        // the index and code 8 to route the chosen date.
        DatePickerDialog(this, DatePickListener(index, this, 8), cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH)).show()
    }

    fun reloadFirstPage() {
        // counter is reset so the next request's offset is 0.
        counter = 0
        loadBills()
    }

    /** Whole/Wlist，sts=1 为挂单。 */
    fun loadBills() {
        showLoadingDialog()
        findViewById<View>(R.id.itemNetWrong_view).visibility = View.GONE
        val params = RequestParams(AppState.wholeWlistUrl)
        params.addParameter("com", AppState.currentUser!!.company.toString())
        // The list is limited to the user's own store and to status 1, the pending bills.
        params.addParameter("st", AppState.currentUser!!.store.toString())
        params.addParameter("sts", "1")
        params.addParameter("key", findViewById<EditText>(R.id.item_search_et).text.toString())
        // An empty value is sent when no customer filter has been chosen.
        params.addParameter("cus", supplier?.id?.toString() ?: "")
        params.addParameter("ctm", "$startDate@$endDate")
        // The offset is counter times the inherited limit, so it is 0 after reloadFirstPage.
        params.addParameter("off", (counter * limit).toString())
        params.addParameter("lmt", "100")
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject?) {
                if (!result!!.getBoolean("success")) {
                    handleLoginError(result.getString("msg"))
                    return
                }
                // The rows sit under data.List with a capital L, and each one is filled by
                // InStoreEntity.setJsObject.
                val rows = result.getJSONObject("data").getJSONArray("List")
                val list = ArrayList<InStoreEntity>()
                for (i in 0 until rows.length()) {
                    val entity = InStoreEntity()
                    entity.setJsObject(rows.getJSONObject(i))
                    list.add(entity)
                }
                // The whole list is replaced on every load, and the empty view follows the size of
                // the new list.
                billAdapter!!.entities = list
                billAdapter!!.notifyDataSetChanged()
                findViewById<View>(R.id.item_emp_view).visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                // The error panel appears only when nothing is listed yet; if rows are already
                // shown, a toast appears and they stay visible.
                if (billAdapter!!.itemCount == 0) findViewById<View>(R.id.itemNetWrong_view).visibility = View.VISIBLE
                else ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
            }

            override fun onCancelled(cex: Callback.CancelledException?) {}

            override fun onFinished() = dismissLoadingDialog()
        })
    }

    /** 打印前把取到的单据合计显示在提示里。 */
    fun showDetail() {
        // Does nothing when no bill is selected.
        val e = inStoreEntity ?: return
        ToastUtils.showToast(context, 1, "正在打印 ${e.wholeno ?: ""}")
    }

    fun startPrint(code: Int, device: BluetoothDevice?) = connectDevice(code, device)

    override fun printTicket(socket: BluetoothSocket?, requestCode: Int) {
        if (socket == null) {
            // With a null socket nothing is written, and message 0 goes to the handler instead.
            handler.sendEmptyMessage(0)
            return
        }
        val e = inStoreEntity
        val text = StringBuilder()
        // The bill number line is always printed, while the customer and amount lines are added
        // only when a bill is set.
        text.append("批发挂单 ").append(e?.wholeno ?: "").append('\n')
        if (e != null) {
            text.append("客户：").append(e.cusname ?: "").append(' ').append(e.shopname ?: "").append('\n')
            text.append("金额：").append(e.money ?: "").append('\n')
        }
        val out = socket.outputStream
        // ESC @ (0x1B 0x40) resets the printer before the GBK-encoded text is sent.
        out.write(byteArrayOf(0x1b, 0x40))
        out.write(text.toString().toByteArray(Charset.forName("GBK")))
        for (bytes in listOf(firstPrintBytes, middleImage, bottomImage, footerImage, fifthPrintBytes)) if (bytes != null) out.write(bytes)
        out.write("\n\n\n".toByteArray())
        out.flush()
        // printTicket may run off the main thread, so the toast is posted through runOnUiThread.
        runOnUiThread { ToastUtils.showToast(context, 1, "打印完成") }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 按客户筛选：选客户页 type 1 以结果 22 返回 "data"
        if (requestCode == 506 && resultCode == 22) {
            // A missing extra clears the customer filter, and the header button falls back to 客户.
            supplier = data?.getSerializableExtra("data") as SupplierEntity?
            findViewById<TextView>(R.id.head_more).text = supplier?.cusname ?: "客户"
            // The list reloads from the first page with the new customer filter.
            reloadFirstPage()
        }
    }
}
