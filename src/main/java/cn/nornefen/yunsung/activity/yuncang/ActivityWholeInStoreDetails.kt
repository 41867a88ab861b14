/*
 * Shows one wholesale record passed in the intent: header fields, text colours chosen by its
 * status, the unpaid balance and a goods list loaded from the server into GoodsAdapter2. Printing
 * takes one of two paths. The Bluetooth path runs from result 513 in onActivityResult, which finds
 * the saved printer among the paired devices, to fetchPrintData, which downloads Base64 ticket
 * text into printContent and connects, to printTicket, which writes that text to the socket. The
 * HTML path checks storage permissions, downloads an HTML file to external storage and hands it to
 * an external print activity. Failures reach the UI through handler.
 */
package cn.nornefen.yunsung.activity.yuncang

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.util.Base64
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.bluetooth.ActivityPrintSetting
import cn.nornefen.yunsung.activity.bluetooth.BasePrintActivity2
import cn.nornefen.yunsung.entity.InStoreEntity
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.entity.TempGoods

import kotlinx.android.synthetic.main.activity_instore_details.*

import app.labelprint.PairedDeviceStore

import app.request.GoodsUtils

import java.io.File
import java.io.OutputStreamWriter

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

import app.listeners.PrinterCallback

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.AfterPermissionGranted

import app.adapter3.GoodsAdapter2

import app.util.AppPrefs
import app.util.TipDialogs
import app.util.ToastUtils
import app.util.MoneyFormatter
import app.util.AppState

import graphics.ColorUtil

import pub.devrel.easypermissions.EasyPermissions

class ActivityWholeInStoreDetails : BasePrintActivity2(), EasyPermissions.PermissionCallbacks {

    /**
     * Created in onCreate before loadGoodsList runs, because the success path of every load
     * dereferences it with !!.
     */
    var adapter: GoodsAdapter2?=null
    // 明细第一次加载成功后为 true
    var isLoaded = false
    /**
     * Holds the ticket text decoded by fetchPrintData until printTicket writes it, so it is empty
     * until a fetch succeeds.
     */
    private var printContent = ""

    /**
     * Posts the user's company params, the store id and whole_id, and hides the retry view first
     * so a retry starts from a clean screen.
     */
    fun loadGoodsList() {
        showLoadingDialog()
        itemNetWrong_view.visibility = View.GONE
        val url = AppState.urlWholeInGoods
        val params = RequestParams(url)
        GoodsUtils.addUserParams(AppState.user, params, "company")
        params.addBodyParameter("store", storeEntity.id.toString())
        params.addBodyParameter("whole_id", inStoreEntity.id.toString())
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onCancelled(cex: Callback.CancelledException?) {}
            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                // Before the first successful load a failure shows the retry view; later failures
                // only show a toast over the list.
                if (!isLoaded) {
                    itemNetWrong_view.visibility = View.VISIBLE
                } else {
                    ToastUtils.show(getContext(), 2, getContext().getString(R.string.netWrong))
                }
            }
            // onFinished follows every outcome, so the loading dialog closes whichever callback
            // ran.
            override fun onFinished() {
                dismissLoadingDialog()
            }
            override fun onSuccess(result: JSONObject?) {
                result as JSONObject
                // Only code 200 sets isLoaded and replaces the list; any other code keeps the
                // current items and shows the server's msg.
                if (result.getInt("code") == 200) {
                    isLoaded = true
                    // The whole response JSON is parsed into TempGoods, and its data must be
                    // non-null for the !! below.
                    val tg = AppState.jsonParser.fromJson(result.toString(), TempGoods::class.java)
                    adapter!!.items = tg.data!!
                    adapter!!.notifyDataSetChanged()
                } else {
                    showToast(result.getString("msg"), false)
                }
            }
        })
    }

    /**
     * Filled from the intent in onCreate; every request and the HTML file name read them, so they
     * must be set before loadGoodsList, checkPermission or fetchPrintData.
     */
    lateinit var inStoreEntity: InStoreEntity
    lateinit var storeEntity: StoreEntity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_instore_details)
        setStatusBarColor(this, R.color.colorTrans)
        setStatusBarLightMode(this, true)

        // The extras "data" and "st" must be present and of these types, or the casts throw.
        inStoreEntity = intent.getSerializableExtra("data") as InStoreEntity
        storeEntity = intent.getSerializableExtra("st") as StoreEntity

        yunInStoreDetails_back.setOnClickListener { finish() }

        yunInStoreDetails_rv.layoutManager = LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false)

        itemNetWrong_retry.setOnClickListener { loadGoodsList() }

        val right = goodsManager_edit
        right.visibility = View.VISIBLE
        right.text = "打印"
        right.setOnClickListener {
            // 0：蓝牙打印小票；1：下载html后交给PrinterShare打印
            AlertDialog.Builder(getContext())
                .setItems(arrayOf("蓝牙打印", "下载html打印")) { dialog, which ->
                    when (which) {
                        0 -> TipDialogs.showTip(getContext(), "打印此批发单？", "取消", PrinterCallback(this))
                        1 -> checkPermission()
                    }
                    dialog.dismiss()
                }
                .show()
        }

        adapter = GoodsAdapter2(this, PrinterCallback(this))
        yunInStoreDetails_rv.adapter = adapter

        // Picks a background and one text colour by status, for example bstatus 1 gives
        // shape_gradient_vip1 with colorBlackLight, and any value besides 1 or 2 falls to the vip7
        // and colorEnd6 pair.
        val isColor = when (inStoreEntity.bstatus) {
            2 -> {
                yunInStoreDetails_view.setBackgroundResource(R.drawable.shape_gradient_vip3)
                R.color.colorWhite
            }
            1 -> {
                yunInStoreDetails_view.setBackgroundResource(R.drawable.shape_gradient_vip1)
                R.color.colorBlackLight
            }
            else -> {
                yunInStoreDetails_view.setBackgroundResource(R.drawable.shape_gradient_vip7)
                R.color.colorEnd6
            }
        }
        // The single colour chosen above is applied to all nine header labels.
        yunInStoreDetails_bill.setTextColor(ColorUtil.getColor(isColor, getContext()))
        yunInStoreDetails_customer.setTextColor(ColorUtil.getColor(isColor, getContext()))
        yunInStoreDetails_money.setTextColor(ColorUtil.getColor(isColor, getContext()))
        yunInStoreDetails_sum.setTextColor(ColorUtil.getColor(isColor, getContext()))
        yunInStoreDetails_time.setTextColor(ColorUtil.getColor(isColor, getContext()))
        inStore_t1.setTextColor(ColorUtil.getColor(isColor, getContext()))
        inStore_t2.setTextColor(ColorUtil.getColor(isColor, getContext()))
        inStore_t3.setTextColor(ColorUtil.getColor(isColor, getContext()))
        inStore_t4.setTextColor(ColorUtil.getColor(isColor, getContext()))

        yunInStoreDetails_bill.text = inStoreEntity.wholeno
        yunInStoreDetails_customer.text = inStoreEntity.cusname
        yunInStoreDetails_money.text = inStoreEntity.money
        yunInStoreDetails_sum.text = inStoreEntity.sum.toString()
        yunInStoreDetails_time.text = inStoreEntity.ctime
        yunInStoreDetails_cash.text = inStoreEntity.cash
        yunInStoreDetails_pos.text = inStoreEntity.bcard
        yunInStoreDetails_weChat.text = inStoreEntity.wechat
        yunInStoreDetails_aliPay.text = inStoreEntity.alipay
        yunInStoreDetails_bargain.text = inStoreEntity.bargain
        // After the remark, the unpaid figure subtracts each payment field from money, where a
        // null or empty payment counts as 0 but money must parse: money "100", cash "50", wechat
        // "", alipay "20", bargain "0.5" gives 29.5 before MoneyFormatter.
        yunInStoreDetails_mark.text = inStoreEntity.remark

        // 未收 = 总额 - 现金 - 刷卡 - 微信 - 支付宝 - 抹零
        yunInStoreDetails_ws.text = MoneyFormatter.format(inStoreEntity.money!!.toDouble() -
                (inStoreEntity.cash?.let { if(it.isEmpty()) 0.0 else it.toDouble() } ?: 0.0) -
                (inStoreEntity.bcard?.let { if(it.isEmpty()) 0.0 else it.toDouble() } ?: 0.0) -
                (inStoreEntity.wechat?.let { if(it.isEmpty()) 0.0 else it.toDouble() } ?: 0.0) -
                (inStoreEntity.alipay?.let { if(it.isEmpty()) 0.0 else it.toDouble() } ?: 0.0) -
                (inStoreEntity.bargain?.let { if(it.isEmpty()) 0.0 else it.toDouble() } ?: 0.0)
        )
        // Runs last, after the adapter is attached and the header is filled.
        loadGoodsList()
    }

    /**
     * Set by both permission paths just before downloadHtml, which saves to it and later opens it.
     */
    private var filePath: String?=null

    @AfterPermissionGranted(500)
    private fun checkPermission() {
        val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (EasyPermissions.hasPermissions(this, *permissions)) {
            val path =  Environment.getExternalStorageDirectory().path
            // Account "a1" and id 7 give "<storage>/a17.html", so printing the same record again
            // reuses the same file name.
            filePath = "$path/${AppState.user!!.account}${inStoreEntity.id}.html"
            downloadHtml()
        } else {
            EasyPermissions.requestPermissions(this, "需要下载html，需要读写权限", 100, *permissions)
        }
    }

    /**
     * Sends whid as a GET parameter and saves the body to filePath, so filePath must be set first.
     */
    fun downloadHtml() {
        val url = AppState.urlWholeInHtml
        val params = RequestParams(url)
        params.addBodyParameter("whid", inStoreEntity.id.toString())
        params.setSaveFilePath(filePath)
        // With renaming off, the file stays at exactly filePath, which onSuccess reopens by that
        // path instead of using result.
        params.isAutoRename= false
        x.http().get(params, object : Callback.CommonCallback<File> {
            override fun onSuccess(result: File?) {
                // The downloaded file is handed to an external activity named by explicit
                // component, started as a new task from this context.
                val  cn = ComponentName("com.dynamixsoftware.printershare.amazon", "com.dynamixsoftware.printershare.ActivityPrintPictures")
                val intent = Intent()
                intent.component = cn
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.action = "android.intent.action.VIEW"
                val uri = Uri.fromFile(File(filePath))
                intent.setDataAndType(uri, "image/*")
                getContext().startActivity(intent)
            }

            override fun onCancelled(cex: Callback.CancelledException?) {}
            // Download cancellations are dropped; errors show a toast.
            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                ToastUtils.show(getContext(), 2, "下载失败")
            }
            override fun onFinished() {}
        })
    }

    /**
     * Switches on resultCode rather than requestCode, and only 513 acts. There are three outcomes:
     * no saved address prompts for the settings screen, a saved address missing from the paired
     * list prompts to set it up again, and a match offers to print.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(resultCode) {
            513 -> {
                val bAddress = AppPrefs.getPrinterAddress(getContext())
                val cancel = "取消"
                val tip: String
                val listener: TipDialogs.TipDialogListener
                if(bAddress != "") {
                    // Takes the first paired device whose address equals the saved one, or null.
                    bluetoothDevice = PairedDeviceStore.getPairedDevices().find { it.address == bAddress }
                    if (bluetoothDevice == null) {
                        tip = "匹配设备出现异常，是否前往重新设置?"
                        listener = object : TipDialogs.TipDialogListener {
                            override fun onConfirm() {
                                // The settings screen opens with request 512; whatever it returns
                                // comes back here, where only resultCode 513 is handled.
                                startActivityForResult(Intent(getContext() as Context, ActivityPrintSetting::class.java), 512)
                            }
                            override fun cancel() {}
                        }
                    }
                    else {
                        tip = "已检测到打印机，去打印？"
                        listener = object : TipDialogs.TipDialogListener {
                            override fun onConfirm() {
                                // bluetoothDevice was set just above, and fetchPrintData passes it
                                // on to connectDevice.
                                fetchPrintData()
                            }
                            override fun cancel() {}
                        }
                    }
                }
                else {
                    tip = "还没设置默认打印机，是否前去设置？"
                    listener = object : TipDialogs.TipDialogListener {
                        override fun onConfirm() {
                            startActivityForResult(Intent(getContext() as Context, ActivityPrintSetting::class.java), 512)
                        }
                        override fun cancel() {}
                    }
                }
                TipDialogs.showTip(getContext(), tip, cancel, listener)
            }
        }
    }

    /**
     * Set only in onActivityResult and null until a 513 result finds the saved printer.
     */
    var bluetoothDevice: BluetoothDevice?= null

    companion object {
        /**
         * Choice of the "选择" print dialog (WholeInStoreClickListener): 0 (蓝牙打印) opens the
         * print template picker, whose result 513 leads to the paired printer; 1 (针式打印机)
         * downloads the HTML ticket for PrinterShare after the storage permission check.
         */
        @JvmStatic
        fun onPrintDialogClick(activity: ActivityWholeInStoreDetails, dialog: android.content.DialogInterface?, which: Int) {
            // The dialog may be null; it is dismissed before either choice is acted on.
            dialog?.dismiss()
            if (which == 0) org.xutils.db.table.AppHelpers.pickDefaultTicketMode(activity) else activity.checkPermission()
        }
    }

    /**
     * Posts the bill number, company, the saved ticket template id and a footer carrying the app
     * version; the loading dialog closes in onFinished.
     */
    fun fetchPrintData() {
        showLoadingDialog()
        val url = AppState.urlWholeTicket
        val params = RequestParams(url)
        params.addBodyParameter("WholeID", inStoreEntity.wholeno.toString())
        params.addBodyParameter("Company", AppState.user!!.company.toString())
        params.addBodyParameter("TicketID", AppPrefs.getTicketId(getContext()).toString())
        params.addBodyParameter("Foot", "晨星Android版 V${AppPrefs.getVersionName(this)}")
        x.http().post(params, object : Callback.CommonCallback<String> {
            override fun onSuccess(result: String?) {
                // The body is Base64 text, decoded with flag 0; its bytes become a String in the
                // default charset, which printTicket later encodes as GBK.
                val bitmapArray = Base64.decode(result!!.toByteArray(), 0)
                printContent = String(bitmapArray)
                // Passes AppPrefs.requestCode, the same value printTicket matches before writing.
                connectDevice(AppPrefs.requestCode, bluetoothDevice)
            }

            override fun onCancelled(cex: Callback.CancelledException?) {}
            // Shows a toast and then a prompt whose confirm calls fetchPrintData again, so retries
            // repeat as long as the user keeps confirming.
            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                val tip = "是否重新获取小票信息"
                ToastUtils.show(getContext(), 2,"网络连接失败")
                TipDialogs.showTip(getContext(), tip, "取消", object : TipDialogs.TipDialogListener{
                    override fun onConfirm() {
                        fetchPrintData()
                    }
                    override fun cancel() { }
                })
            }
            override fun onFinished() {
                dismissLoadingDialog()
            }
        })
    }

    /**
     * Both failure paths in printTicket send what == 2, which shows the failure toast. PrinterCallback
     * sends 1 when no default ticket template is set: the template chooser opens (result 513).
     */
    val handler = Handler { msg ->
        if (msg.what == 2) ToastUtils.show(getContext(), 2, "打印失败")
        if (msg.what == 1) org.xutils.db.table.AppHelpers.pickDefaultTicketMode(this)
        // Returning true marks the message as handled.
        true
    }

    override fun printTicket(socket: BluetoothSocket?, printer: Int) {
        when(printer){
            // Only this printer value is handled. It matches the code that fetchPrintData passes
            // to connectDevice. Any other value writes nothing.
            AppPrefs.requestCode -> {
                try {
                    if (socket != null && socket.outputStream != null) {
                        val outputStream = socket.outputStream
                        // The writer encodes printContent as GBK; the init bytes are written and
                        // flushed before the content.
                        val writer = OutputStreamWriter(outputStream, "GBK")
                        // ESC @：初始化打印机
                        writer.write(0x1b)
                        writer.write(0x40)
                        writer.flush()

                        // An empty printContent sends only the init bytes.
                        writer.write(printContent)
                        writer.flush()
                    }
                    else handler.sendEmptyMessage(2)
                }
                catch (e: Exception) {
                    e.printStackTrace()
                    // Any exception while writing, such as an IO failure on the socket, ends in
                    // message 2 and the failure toast.
                    handler.sendEmptyMessage(2)
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions turns the raw result into a call to onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }
    /**
     * Builds the same file name as checkPermission, so the two must stay in step for the download
     * and the later open to agree.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        val path =  Environment.getExternalStorageDirectory().path
        filePath =  "$path/${AppState.user!!.account}${inStoreEntity.id}.html"
        downloadHtml()
    }
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // On denial only the settings dialog appears and nothing is downloaded.
        AppSettingsDialog.Builder(this).setRationale("没有该权限，此应用程序可能无法正常工作。打开应用设置屏幕以修改应用权限").setTitle("必需权限").build().show()
    }

}
