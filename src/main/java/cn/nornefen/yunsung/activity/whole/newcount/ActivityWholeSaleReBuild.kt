/*
 * Drives a screen that edits an existing wholesale bill. The bill and its line list arrive in the
 * launching intent, are regrouped into goods groups that each hold ColorSize rows, and are shown
 * in an expandable list. Goods added later from search, scanning, the goods picker or batch
 * selection go through addNewGoods, addOrMergeGoods or addGoodsByPrice, which either merge into a
 * matching row or add a new one and then call recalculateTotals. recalculateTotals re-derives
 * every row's price, money and discount, fills the totals bar, refreshes the customer view and
 * chooses which group is expanded. Printing fetches ticket text from the server and writes it to a
 * Bluetooth socket, while a second path downloads an HTML file and hands it to an external app.
 * Many clicks go to listener classes built from this activity and a numeric code, and those
 * classes call back into its public members.
 */
package cn.nornefen.yunsung.activity.whole.newcount

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Base64
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.callback.DialogDismissListener
import app.callback.SearchActionListener as MessageDispatcher
import app.callback.MessageHandler

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.qrcode.MyQrCodeActivity as QrCodeActivity
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.adapter.VipSelectAdapter
import cn.nornefen.yunsung.activity.adapter.GoodsImageAdapter3
import cn.nornefen.yunsung.activity.base.ActivityDismissDispatcher
import cn.nornefen.yunsung.activity.bluetooth.ActivityPrintSetting
import cn.nornefen.yunsung.activity.bluetooth.BasePrintActivity2
import cn.nornefen.yunsung.entity.ColorSize
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.InStoreEntity
import cn.nornefen.yunsung.entity.State
import cn.nornefen.yunsung.entity.SupplierEntity
import cn.nornefen.yunsung.entity.TempVip
import cn.nornefen.yunsung.entity.VipEntity

import app.request.GoodsUtils

import app.adapter2.WholeGoodsAdapter

import java.io.File
import java.io.OutputStreamWriter
import java.util.Calendar
import java.util.Date
import java.util.Timer
import java.util.TimerTask

import kotlin.math.abs

import kotlinx.android.synthetic.main.activity_wholesale_rebuild.*

import wholesale.GoodsActionHost
import app.wholesale.listener.WholeSaleClickListener
import app.wholesale.listener.WholeSaleClickListener2
import app.wholesale.listener.WholeSaleDismissListener
import app.wholesale.listener.StockTypeClickListener
import app.wholesale.listener.WholeSaleReBuildClickListener
import app.wholesale.listener.WholeSaleListCallback
import app.wholesale.listener.WholeSaleItemListener
import app.wholesale.listener.SaleReBuildTask
import app.wholesale.listener.WholeSaleReBuildCallback

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.db.table.AppHelpers
import org.xutils.http.RequestParams
import org.xutils.x

import app.inventory.listeners.ExpandGroupClickListener
import app.inventory.listeners.InventoryEditClickListener

import pub.devrel.easypermissions.AppSettingsDialog

import app.util.AppPrefs
import app.util.TipDialogs
import app.util.ToastUtils
import app.util.MoneyFormatter
import app.util.AppState
import app.util.WindowUtil
import app.util.ImageUtil

import app.widget.CustomPopupWindow

import unnamed.CommonUtils

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

import app.labelprint.PairedDeviceStore

import com.google.zxing.integration.android.IntentIntegrator

/**
 * Screen for editing a saved wholesale bill. Its lists, popups and dialogs are built lazily and
 * reused, and all of them read the shared goodsAdapter.groups list, which is the bill's working
 * state.
 */
@SuppressLint("inflateParams")
class ActivityWholeSaleReBuild:
    BasePrintActivity2(),//打印
    EasyPermissions.PermissionCallbacks {

    /**
     * Bill being edited, read from the "data" extra in onCreate. Later code dereferences it with
     * !!, so the activity must be started with that extra.
     */
    var inStore: InStoreEntity? = null
    /**
     * Bluetooth printer looked up from the saved printer address when request 512 returns. It
     * stays null if no paired device has that address.
     */
    var printDevice: BluetoothDevice? = null

    /**
     * Value of the "sts" extra, 3 when absent. onCreate only checks it against 1, to choose the
     * title shown for a held bill.
     */
    var mode: Int = 3

    /**
     * Sent as WholeID when a ticket is fetched in fetchAndPrintTicket.
     */
    val wholeId = ""
    /**
     * True prices rows with the wholesale price (retailpriceb). False prices them as the tag price
     * (retailprice) times a per-row discount. onCreate replaces the default with the bill's
     * referprice setting.
     */
    var wholesaleMode = true //批发模式（默认开启批发）
    /**
     * Holds the goods groups, each with its ColorSize rows. Created in onCreate before any other
     * method touches it.
     */
    lateinit var goodsAdapter: WholeGoodsAdapter
    /**
     * Adapter for the search result grid, created in onCreate with a callback bound to this
     * activity.
     */
    lateinit var searchAdapter: GoodsImageAdapter3

    /**
     * Default discount on a ten-point scale, where 10.0 means full tag price. It is given to new
     * rows and to every row when applyPriceMode switches to tag-price mode.
     */
    val discount = 10.0//默认折扣
    lateinit var goodsList: ArrayList<GoodsEntity>
    /**
     * When true, loadSearchResults sends irtn=1 so the search runs in return mode.
     */
    var returnMode = false
    /**
     * Totals from the last recalculateTotals run: tag-price total, real money and the difference
     * between them.
     */
    val saleState = State()

    /**
     * Customer of the bill. Submit and save stay disabled while this is null, and
     * loadSearchResults sends its id as cus.
     */
    var supplier: SupplierEntity? = null
    /**
     * Filled by loadVipList before showVipPopup reads it with !!.
     */
    var vipList: ArrayList<VipEntity>? = null
    var outerVip: VipEntity? = null//外联
    var salerVip: VipEntity? = null//导购

    /**
     * Declared but never assigned by any method in this class.
     */
    var extraPopup: CustomPopupWindow? = null
    /** Bill number sent by the last save or checkout: the bill's own wholeno, else a new one. */
    var currentText: String? = null

    /**
     * Built on the first showSeasonPopup call, which checks whether it has been initialized.
     */
    lateinit var seasonPopup: CustomPopupWindow
    /**
     * Four option labels inside the season popup. showSeasonPopup relabels them and rebinds their
     * click listeners on every show.
     */
    var springText: TextView? = null
    var summerText: TextView? = null
    var autumnText: TextView? = null
    var winterText: TextView? = null
    //改单价，打折，数量
    var numberDialog: Dialog? = null
    /**
     * Input, title and confirm button of numberDialog, looked up once when the dialog is first
     * built.
     */
    var numberInput: EditText? = null
    var dialogTitle: TextView? = null
    var dialogSure: View? = null
    var pendingText: String? = null
    /**
     * Set true whenever showNumberDialog opens the dialog.
     */
    var dialogShowing = false
    //会员弹窗
    var vipPopup: CustomPopupWindow? = null
    /**
     * List inside vipPopup. A new VipSelectAdapter is set on it each time the popup is shown.
     */
    var popRecycler: RecyclerView? = null
    var vipAdapter: VipSelectAdapter? = null


    /**
     * After the storage grant, EasyPermissions calls this again for code 800. It builds the
     * download path in the external storage root from the user's account and the current time in
     * milliseconds, then downloads the HTML file.
     */
    @AfterPermissionGranted(800)
    private fun checkPermissionPrint() {
        val perms = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (EasyPermissions.hasPermissions(context, *perms)) {
            htmlFilePath =
                Environment.getExternalStorageDirectory().path + "/" + AppState.currentUser!!.account + System.currentTimeMillis() + ".html"
            downloadAndOpenHtml()
        } else {
            EasyPermissions.requestPermissions(this, "需要下载html，需要读写权限", 100, *perms)
        }
    }

    /**
     * Called with the socket and the request code passed to connectDevice. Only
     * fetchAndPrintTicket's code is handled. Two command bytes go first, then the ticket text
     * encoded as GBK. A missing socket or any write error sends message 1 to printHandler.
     */
    override fun printTicket(socket: BluetoothSocket?, type: Int) {
        // connectDevice is given AppPrefs.requestCode in fetchAndPrintTicket, so only that
        // connection prints here.
        if (type == AppPrefs.requestCode) {
            try {
                if (socket != null && socket.outputStream != null) {
                    val outputStream = socket.outputStream
                    val writer = OutputStreamWriter(outputStream, "GBK")
                    writer.write(0x1B)
                    writer.write(64)
                    writer.flush()
                    // printContent is the decoded server text stored by fetchAndPrintTicket. If
                    // this runs before a fetch, it is still empty.
                    writer.write(printContent)
                    writer.flush()
                } else {
                    printHandler.sendEmptyMessage(1)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                printHandler.sendEmptyMessage(1)
            }
        }
    }

    /**
     * Set just before each HTML download. onDestroy deletes the file at this path.
     */
    var htmlFilePath: String? = null
    var printContent: String = ""

    /**
     * Message handlers wrapping this activity, each tagged with its own numeric code. printHandler
     * gets message 1 when printing fails.
     */
    val connectHandler = Handler(MessageHandler(23, this))

    val printHandler = Handler(MessageDispatcher(this, 22))


    /**
     * Builds the views and routes clicks to coded listeners. It copies customer, consignor and
     * guide from the bill, rebuilds the goods groups from the "list" extra, then runs
     * recalculateTotals(0) so totals, buttons and expansion match the loaded bill.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wholesale_rebuild)
        setStatusBarColor(this, R.color.colorHead)
        setStatusBarDarkIcon(this, true)
        //Mode
        mode = intent.getIntExtra("sts", 3)
        inStore = intent.getSerializableExtra("data") as InStoreEntity
        //标题
        head_title.text = if (mode == 1) "编辑挂单" else "编辑出库单"

        head_back.setOnClickListener(WholeSaleClickListener(this,0))
        //搜索
        item_search_et.hint = "请输入关键字(多个关键字用空格分开)"
        item_search_et.addTextChangedListener(GoodsActionHost(this))
        item_search_delete.setOnClickListener(WholeSaleClickListener(this,5))
        item_search_add.setOnClickListener(WholeSaleClickListener2(this,5))
        fragmentWhole_search_bg.setOnClickListener(WholeSaleClickListener(this,6))
        fragmentWhole_guestDelete.setOnClickListener(WholeSaleClickListener2(this,6))
        searchAdapter = GoodsImageAdapter3(context,WholeSaleReBuildCallback(this))
        fragmentWhole_search_rv.adapter = searchAdapter
        // Search results take the full screen width and two fifths of its height.
        // onConfigurationChanged later switches this to a third of the height.
        fragmentWhole_search_rv.layoutParams = RelativeLayout.LayoutParams(displayMetrics.widthPixels, 2 * displayMetrics.heightPixels / 5)
        // Uses three columns when the screen is wider than tall, otherwise one.
        val sSpanCount = if (displayMetrics.widthPixels > displayMetrics.heightPixels) 3 else 1
        fragmentWhole_search_rv.layoutManager = GridLayoutManager(context, sSpanCount)
        //顾客
        fragmentWhole_guestSelect.setOnClickListener(WholeSaleClickListener(this,7))
        fragmentWhole_outer.setOnClickListener(WholeSaleClickListener2(this,7))
        fragmentWhole_saler.setOnClickListener(WholeSaleClickListener(this,8))
        fragmentWhole_mark.setOnClickListener(WholeSaleClickListener2(this,8))
        goodsAdapter = WholeGoodsAdapter(this, WholeSaleItemListener(this))
        // Copies the default value (true). The bill's real mode is only set further down, and
        // recalculateTotals copies the final value back into the adapter.
        goodsAdapter.wholesale = wholesaleMode
        fragmentWhole_exp.setAdapter(goodsAdapter)
        fragmentWhole_exp.setOnGroupClickListener(ExpandGroupClickListener(2,this))
        fragmentWhole_exp.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS)
        fragmentWhole_code.setOnClickListener(WholeSaleClickListener2(this,0))
        fragmentWhole_scan.setOnClickListener(WholeSaleClickListener(this,1))
        fragmentWhole_photoSelect.setOnClickListener(WholeSaleClickListener2(this,1))
        fragmentWhole_return.setOnClickListener(WholeSaleClickListener(this,2))
        fragmentWhole_typeTv.setOnClickListener(WholeSaleClickListener2(this,2))
        fragmentWhole_discount.setOnClickListener(WholeSaleClickListener(this,3))
        // Save is hidden only when the bill's bstatus is exactly 1. A null status keeps it
        // visible.
        fragmentWhole_save.visibility = if (inStore!!.bstatus != null && inStore!!.bstatus == 1) View.GONE else View.VISIBLE
        fragmentWhole_save.setOnClickListener(WholeSaleClickListener2(this,3))
        fragmentWhole_delete.setOnClickListener(WholeSaleClickListener(this,4))
        fragmentWhole_submit.setOnClickListener(WholeSaleClickListener2(this,4))
        //监听键盘是否可见
        setSoftKeyBoardListener(WholeSaleReBuildCallback(this))
        // No supplier exists yet, so this shows the customer selector and disables submit and
        // save. It is called again once the groups are loaded.
        refreshCustomerView()

        // Wholesale pricing is used only when referprice is 2. A null or any other value selects
        // tag price times discount.
        wholesaleMode = inStore!!.referprice != null && inStore!!.referprice == 2
        fragmentWhole_typeTv.text = if (wholesaleMode) "批发价" else "按铭牌价*折扣>>"
        fragmentWhole_discount.visibility = if (wholesaleMode) View.GONE else View.VISIBLE
        // Rebuilds the customer from the bill's own fields, so the customer view and the search
        // cus parameter work without a customer lookup.
        supplier = SupplierEntity()
        supplier!!.cusname = inStore!!.cusname
        supplier!!.shopname = inStore!!.shopname
        supplier!!.wbalance = inStore!!.credithis
        supplier!!.contactat = inStore!!.contactat
        supplier!!.id = inStore!!.customer
        supplier!!.shop = inStore!!.shop
        // Consignor and guide become minimal VipEntity objects with -1 as the third argument.
        // refreshSalerNames needs both of them to be non-null.
        outerVip = VipEntity(inStore!!.consignor, inStore!!.consignorName, -1)
        salerVip = VipEntity(inStore!!.guide, inStore!!.guideName, -1)
        refreshSalerNames()
        (intent.getSerializableExtra("list") as ArrayList<*>).forEach { entry ->
            val goods = entry as GoodsEntity
            // Shadows the discount field and holds this line's sale price. In price modes 2 and 3
            // it is compared with an existing row's tempPrice when deciding whether to merge.
            val discount = goods.price!!.toDouble()
            val goodsBean: GoodsEntity? = goodsAdapter.groups.firstOrNull { it.id == goods.id }
            // Price mode saved for the current account. Mode 1 never merges lines. Any other mode
            // merges a line into the group whose id matches.
            val priceMode = AppPrefs.getMode(context, AppState.currentUser!!.account!!)
            // A new group is appended to the end of groups, so the bill keeps its line order.
            // Goods added later by user actions are inserted at the top instead.
            if (priceMode == 1 || goodsBean == null) {
                goods.item = ArrayList()
                val color = ColorSize()
                color.citem = goods.items!!
                color.colorname = goods.colorname
                color.sizename = goods.sizename
                // toInt on the quantity string throws if it holds a decimal, so the bill's
                // quantities are expected to be whole numbers.
                color.num = goods.num!!.toInt()
                color.price = goods.price//销售价
                color.tempPrice = goods.price
                color.retailprice = goods.retailprice//铭牌价
                color.retailpriceb = goods.retailpriceb//批发价
                color.incount = goods.incount ?: 0
                color.outcount = goods.outcount ?: 0
                color.wholein = goods.wholein ?: "0"
                color.wholeout = goods.wholeout ?: "0"
                if (!wholesaleMode) {
                    // In tag-price mode the row discount is derived from sale price and tag price
                    // and formatted to two decimals. A zero tag price gives 10.0, which avoids
                    // dividing by zero.
                    color.discount = if (goods.retailprice!!.toDouble() == 0.0) 10.0 else MoneyFormatter.formatTwoDecimals(
                        GoodsUtils.product(10.0, 10.0, goods.price!!.toDouble(), 10.0) / goods.retailprice!!.toDouble()
                    )!!.toDouble()
                }
                //type折扣类型
                color.type = goods.pmtype!!
                // curstock must be non-null, and it is stored as plain decimal text.
                color.stock = String.format("%d", goods.curstock!!)
                goods.item!!.add(color)
                goodsAdapter.groups.add(goods)
            } else {
                var color2: ColorSize? = null
                // Looks for an existing row in the matching group with the same items code. Only
                // the first match is used.
                val iterator = AdapterUtils.getItemIterator(goodsBean)
                while (iterator.hasNext()) {
                    val existing = iterator.next() as ColorSize
                    if (existing.citem == goods.items) {
                        color2 = existing
                        break
                    }
                }
                // In modes 2 and 3 a line merges only when type and unit price both match. For
                // example, a row at 50.0 and a new line at 45.0 stay separate rows. Other modes
                // merge on type alone.
                val sameColor = if (priceMode == 2 || priceMode == 3) {
                    color2 != null && color2.type == goods.pmtype && color2.tempPrice!!.toDouble() == discount
                } else {
                    color2 != null && color2.type == goods.pmtype
                }
                if (sameColor) {
                    val addNum = goods.num!!.toInt()
                    // Merging only adds the quantity. Price, discount and stock keep the existing
                    // row's values.
                    color2!!.num = color2.num!! + addNum
                } else {
                    // Same goods but a different code, type or price, so the line becomes a new
                    // row in the existing group. It takes the same fields as a row in a new group.
                    val color1 = ColorSize()
                    color1.citem = goods.items!!
                    color1.colorname = goods.colorname
                    color1.sizename = goods.sizename
                    color1.num = goods.num!!.toInt()
                    color1.price = goods.price//销售价
                    color1.tempPrice = goods.price
                    color1.incount = goods.incount ?: 0
                    color1.outcount = goods.outcount ?: 0
                    color1.wholein = goods.wholein ?: "0"
                    color1.wholeout = goods.wholeout ?: "0"
                    color1.retailprice = goods.retailprice
                    color1.retailpriceb = goods.retailpriceb
                    if (!wholesaleMode) {
                        color1.discount = if (goods.retailprice!!.toDouble() == 0.0) 10.0 else MoneyFormatter.formatTwoDecimals(
                            GoodsUtils.product(10.0, 10.0, goods.price!!.toDouble(), 10.0) / goods.retailprice!!.toDouble()
                        )!!.toDouble()
                    }
                    color1.type = goods.pmtype!!
                    color1.stock = String.format("%d", goods.curstock!!)
                    goodsBean.item!!.add(color1)
                }
            }
        }
        // Given to the adapter so its rows can read the customer. Set before the first full
        // refresh.
        goodsAdapter.supplier = supplier
        goodsAdapter.notifyDataSetChanged()
        refreshCustomerView()
        recalculateTotals(0)
    }

    /**
     * On each finger down, closes the soft keyboard if the focused EditText or RecyclerView lies
     * wholly outside the touch point. A touch exactly on an edge counts as outside. Down events
     * then go through the normal dispatch. Other events go to the window first and fall back to
     * onTouchEvent.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            var isShouldHideInput = false

            if (v != null && (v is EditText || v is RecyclerView)) {
                val l = intArrayOf(0, 0)
                // The window position plus the view size gives the bounds that ev.x and ev.y are
                // compared with.
                v.getLocationInWindow(l)
                val left = l[0]
                val top = l[1]
                val bottom = top + v.height
                val right = left + v.width
                isShouldHideInput =
                    (ev.x <= left || ev.x >= right || ev.y <= top || ev.y >= bottom)// 保留点击EditText的事件
            }
            if (isShouldHideInput) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                if (v != null) {
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                }

            }
            return super.dispatchTouchEvent(ev)
        }
        return if (window.superDispatchTouchEvent(ev)) {
            true
        } else onTouchEvent(ev)
    }

    /**
     * Camera permission gate for scanning. After a grant, EasyPermissions calls this method again
     * for code 565, which then opens the scanner. Other classes reach it through
     * retryCheckPermission.
     */
    @AfterPermissionGranted(565)
    private fun checkPermission() {
        val perms = arrayOf(Manifest.permission.CAMERA)
        if (EasyPermissions.hasPermissions(context, *perms)) {
            openScanner()
        } else {
            EasyPermissions.requestPermissions(this, "获取读写内存权限权限", 565, *perms)
        }
    }

    /**
     * Any granted request other than 565 starts the HTML download with a new file path.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if(requestCode == 565){
            // Request 565 is handled by the @AfterPermissionGranted method checkPermission.

        }else{
            htmlFilePath =
                Environment.getExternalStorageDirectory().path + "/" + AppState.currentUser!!.account + System.currentTimeMillis() + ".html"
            downloadAndOpenHtml()
        }
    }

    /**
     * Any denial, for any request code, shows a dialog that sends the user to the app settings
     * screen.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        val builder = AppSettingsDialog.Builder(this)
        builder.setRationale("没有该权限，此应用程序可能无法正常工作。打开应用设置屏幕以修改应用权限")
        builder.setTitle("必需权限")
        builder.build().show()
    }


    /**
     * Handles results by request code. 45 adds one picked goods item, 99 puts a scan into the
     * search box, 111 adds a newly created goods item, 499 adds a batch, 503 closes this screen
     * with result 1, 506 replaces the customer, and 512 and 513 go through printer and template
     * checks before printing.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            //选择商品
            45 -> {
                // The picker reports success with result code 1, not RESULT_OK.
                if (resultCode == 1 && data != null) {
                    val p = data.getSerializableExtra("data")
                    if (p != null) {
                        val v = p as GoodsEntity
                        addNewGoods(v, 1)
                    }
                }
            }
            //扫码
            99 -> {
                // A null result (for example, a cancelled scan) does nothing. An empty string
                // shows a toast that the code was not recognised.
                val nfcText = data?.getStringExtra("SCAN_RESULT")
                if (nfcText != null) {
                    if (TextUtils.isEmpty(nfcText))
                        ToastUtils.showResultToast(context, 10, 0, "未识别的条码或二维码")
                    else {
                        item_search_et.setText(nfcText)
                        item_search_et.setSelection(nfcText.length)
                        // Runs SaleReBuildTask with code 0 after 400 ms. The Timer thread is not
                        // the UI thread, so the task is posted through runOnUiThread.
                        Timer().schedule(object : TimerTask() {
                            override fun run() {
                                runOnUiThread(SaleReBuildTask(this@ActivityWholeSaleReBuild, 0))
                            }
                        }, 400)
                    }
                }
            }
            111 -> {
                if (resultCode == 1) {
                    try {
                        val extra = data!!.getSerializableExtra("data")
                        if (extra != null) {
                            val goods = extra as GoodsEntity
                            // items is a comma list whose entries hold ^-separated fields: field 0
                            // is the integer code, field 2 the colour and field 4 the size. All
                            // spaces are removed first, including any inside the names.
                            val ms = goods.items!!.replace(" ", "").split(",")
                            if (ms.isNotEmpty()) {
                                // The same GoodsEntity is rewritten and passed once per entry. The
                                // first call inserts it as a new group. Later calls find that
                                // group by id and add rows to it, each with quantity 0.
                                ms.forEach { s ->
                                    val items = s.split("^")
                                    goods.citem = items[0].toInt()
                                    goods.colorname = items[2]
                                    goods.sizename = items[4]
                                    goods.incount = 0
                                    goods.outcount = 0
                                    goods.wholeout = "0"
                                    goods.wholein = "0"
                                    goods.stock = "0"
                                    goods.phis = goods.retailpriceb
                                    goods.num = "1"
                                    goods.type = 1
                                    goods.replenish = 0
                                    addOrMergeGoods(goods, 0)
                                }

                            } else {
                                ToastUtils.showToast(context, 2, "商品资料有误")
                            }
                            item_search_add.visibility = View.GONE
                        }
                    } catch (e: Exception) {
                        // Any failure while parsing an entry (a non-integer code or fewer than
                        // five fields) stops the loop and shows this toast. Entries added before
                        // the failure stay in the bill.
                        ToastUtils.showToast(context, 2, "商品基础资料不正确")
                    }
                }
            }
            //批量选择商品
            499 -> {
                // Returns without changes if there is no data. Each goods item carries its own
                // quantity, and the current price mode picks the merge rule. Modes other than 1, 2
                // and 3 add nothing.
                val goodsList = data?.getSerializableExtra("data") ?: return
                goodsList as ArrayList<*>
                goodsList.forEach {
                    it as GoodsEntity
                    val num = it.num!!.toInt()
                    when (AppPrefs.getMode(context, AppState.currentUser!!.account!!)) {
                        1, 2 -> addOrMergeGoods(it, num)
                        3 -> addGoodsByPrice(it, num)
                    }
                }
            }

            503 -> {
                if (resultCode == 1) {
                    setResult(1)
                    onBackPressed()
                }
            }
            //选客户
            506 -> {
                if (resultCode == 1 && data != null) {
                    val vip = data.getSerializableExtra("data")
                    if (vip != null) {
                        supplier = vip as SupplierEntity
                        refreshCustomerView()
                    }
                }
            }
            512 -> {
                // With no saved printer address, the user is offered the print settings screen.
                // That screen is opened with request 512 again, so its result comes back through
                // this same check.
                val address = AppPrefs.getPrintAddress(context)
                if (address.isEmpty()) {
                    TipDialogs.showCustomConfirm(context, "未检测到默认打印机，是否去设置？", "取消",
                        object : TipDialogs.TipDialogListener {
                            override fun onConfirm() {
                                startActivityForResult(
                                    Intent(
                                        context,
                                        ActivityPrintSetting::class.java
                                    ), 512
                                )
                            }

                            override fun cancel() {

                            }

                        })
                } else {
                    // Can be null when no paired device has the saved address. The value is passed
                    // to connectDevice as it is.
                    printDevice = PairedDeviceStore.getPairedDevices()
                        .find { it?.address == address }
                    TipDialogs.showCustomConfirm(context, "检测到有默认打印机，是否继续打印？", "取消打印",
                        object : TipDialogs.TipDialogListener {
                            override fun onConfirm() {
                                // A default ticket mode of 0 is treated as no template.
                                // WholeSaleReBuildCallback handles that dialog's answer.
                                if (AppPrefs.getDefaultMode(context) == 0) {
                                    TipDialogs.showCustomConfirm(
                                        context, "没检测到默认打印模板，是否去设置？", "取消打印",
                                        WholeSaleReBuildCallback(this@ActivityWholeSaleReBuild))
                                } else {
                                    fetchAndPrintTicket()
                                }
                            }

                            override fun cancel() {

                            }
                        })
                }


            }
            //判断模板
            513 -> {
                // Same template check as request 512, but here the user picks a template in place,
                // and the printer is not looked up again.
                if (AppPrefs.getDefaultMode(context) == 0) {
                    TipDialogs.showCustomConfirm(context, "没检测到默认打印模板，是否去设置？", "取消打印",
                        object : TipDialogs.TipDialogListener {
                            override fun onConfirm() {
                                AppHelpers.pickDefaultTicketMode(this@ActivityWholeSaleReBuild)
                            }

                            override fun cancel() {

                            }

                        })
                } else {
                    TipDialogs.showCustomConfirm(context, "检测到有默认打印模板，是否继续打印？", "取消打印",
                        object : TipDialogs.TipDialogListener {
                            override fun onConfirm() {
                                fetchAndPrintTicket()
                            }

                            override fun cancel() {

                            }
                        })
                }
            }
        }
    }
    /**
     * 添加商品
     */
    fun addNewGoods(it: GoodsEntity, num: Int) {
        val goodsBean: GoodsEntity? = goodsAdapter.groups.firstOrNull { group -> group.id == it.id }
        val color = ColorSize()
        color.citem = it.citem.toString()
        color.colorname = it.colorname
        color.sizename = it.sizename
        color.retailpriceb = it.retailpriceb
        color.retailprice = it.retailprice
        color.replenish = it.replenish
        color.phis = it.phis
        color.incount = it.incount ?: 0
        color.outcount = it.outcount ?: 0
        color.wholein = it.wholein ?: "0"
        color.wholeout = it.wholeout ?: "0"

        // Any replenish value of 1 or more makes the item's type 2 before it is copied to the row.
        if (it.replenish != null && it.replenish!! >= 1) {
            it.type = 2
        }
        color.type = it.type!!

        // Wholesale rows use the wholesale price for both price and tempPrice. Tag-price rows take
        // the tag price and the default discount, and recalculateTotals derives their tempPrice.
        if (wholesaleMode) {
            color.price = color.retailpriceb
            color.tempPrice = color.retailpriceb
        } else {
            color.price = color.retailprice
            color.discount = discount
        }

        color.stock = it.stock
        // 负库存
        if (AppState.companySetting!!.negativestock == 1 || AppState.currentUser!!.companyType?.toInt() == 1) {
            color.num = num
        } else {
            color.num = num
        }

        it.item = ArrayList()
        it.item!!.add(color)
        goodsAdapter.groups.add(0, it)
        recalculateTotals(0)
    }
    /**
     *添加或合并商品
     */
    fun addOrMergeGoods(goods: GoodsEntity, num: Int) {
        val goodsBean: GoodsEntity? = goodsAdapter.groups.firstOrNull { it.id == goods.id }
        // Stays 0 for a new group, which is inserted at index 0, so the new group is the one
        // expanded.
        var groupIndex = 0
        //同款不同size
        if (goodsBean != null) {
            groupIndex = goodsAdapter.groups.indexOf(goodsBean)
            val iterator = goodsBean.let { AdapterUtils.getItemIterator(it) }
            val codeState = goods.citem.toString()
            //是否有相同sku
            var codeGoods: ColorSize? = null
            while (iterator.hasNext()) {
                val bean = iterator.next() as ColorSize
                // Rows match on code and type only. The price is not compared here, unlike in
                // addGoodsByPrice.
                if (bean.citem == codeState && bean.type == goods.type) {
                    codeGoods = bean
                    break
                }
            }
            if (codeGoods == null) {
                val color = ColorSize()
                color.citem = goods.citem.toString()
                color.colorname = goods.colorname
                color.sizename = goods.sizename
                color.sid = goods.sid
                // Inside an existing group a new row's type becomes 2 when incount is 2 or more,
                // unless type is 5. In a new group the threshold is 1.
                if (goods.incount != null && goods.incount!! >= 2 && goods.type != 5) {
                    goods.type = 2
                }
                color.type = goods.type!!
                color.replenish = goods.replenish
                color.phis = goods.phis
                color.stock = goods.stock
                color.retailpriceb = goods.retailpriceb
                color.retailprice = goods.retailprice
                color.incount = goods.incount ?: 0
                color.outcount = goods.outcount ?: 0
                color.wholein = goods.wholein ?: "0"
                color.wholeout = goods.wholeout ?: "0"
                if (wholesaleMode) {
                    color.tempPrice = color.retailpriceb
                    color.price = color.retailpriceb
                } else {
                    color.price = color.retailprice
                    color.discount = discount
                }
                if (AppState.companySetting!!.negativestock == 1) {
                    color.num = num
                } else {
                    color.num = num
                }

                goodsBean.item!!.add(color)
            } else {//合并相同
                // num may be 0, as in request 111, in which case the row is unchanged apart from
                // the recalculation.
                codeGoods.num = codeGoods.num!! + num
            }
        } else {
            val color = ColorSize()
            color.citem = goods.citem.toString()
            color.colorname = goods.colorname
            color.sizename = goods.sizename
            color.retailpriceb = goods.retailpriceb
            color.retailprice = goods.retailprice
            color.replenish = goods.replenish
            color.phis = goods.phis ?: "0"
            color.incount = goods.incount ?: 0
            color.outcount = goods.outcount ?: 0
            color.wholein = goods.wholein ?: "0"
            color.wholeout = goods.wholeout ?: "0"
            // Type 5 is never changed. Otherwise an incount of 1 or more makes type 2.
            if (goods.type != 5 && goods.incount != null) {
                if (goods.incount!! >= 1) {
                    goods.type = 2
                }
            }
            //类型
            color.type = goods.type!!
            if (wholesaleMode) {
                color.price = color.retailpriceb
                color.tempPrice = color.retailpriceb
            } else {
                color.price = color.retailprice
                color.discount = discount
            }
            //库存
            color.stock = goods.stock
            if (AppState.companySetting!!.negativestock == 1 || AppState.currentUser!!.companyType?.toInt() == 1) {
                color.num = num
            } else {
                color.num = num
            }

            goods.item = ArrayList()
            goods.item!!.add(color)
            goodsAdapter.groups.add(0, goods)
        }
        recalculateTotals(groupIndex)
    }

    /**
     * Variant of addOrMergeGoods used for price mode 3. A row merges only when code, type and
     * tempPrice all match the price the current mode selects. For example, in wholesale mode a row
     * at 80 does not take a line whose retailpriceb is 70, so a new row is added.
     */
    fun addGoodsByPrice(goods: GoodsEntity, num: Int) {
        val shopGoods: GoodsEntity? = goodsAdapter.groups.firstOrNull { it.id == goods.id }
        // Price the existing rows are compared with: the wholesale price in wholesale mode, the
        // tag price otherwise.
        val selectPrice = if (wholesaleMode) goods.retailpriceb else goods.retailprice

        var index = 0
        // 有相同的商品款
        if (shopGoods != null) {
            index = goodsAdapter.groups.indexOf(shopGoods)
            val iterator = shopGoods.let { AdapterUtils.getItemIterator(it) }
            val citem = goods.citem.toString()
            var existColor : ColorSize? = null
            while (iterator.hasNext()) {
                val color = iterator.next() as ColorSize
                // 存在color
                if (color.citem == citem && color.type == goods.type
                    && (color.tempPrice!!.toDouble() == selectPrice!!.toDouble())) {
                    existColor = color
                    break
                }
            }
            if (existColor != null) {
                existColor.num = existColor.num!! + num
            } else {
                val color = ColorSize()
                color.citem = goods.citem.toString()
                color.colorname = goods.colorname
                color.sizename = goods.sizename
                color.sid = goods.sid
                if (goods.incount != null && goods.incount!! >= 2 && goods.type != 5) {
                    goods.type = 2
                }
                color.type = goods.type!!
                color.replenish = goods.replenish
                color.phis = goods.phis
                color.stock = goods.stock
                color.retailpriceb = goods.retailpriceb
                color.retailprice = goods.retailprice
                color.incount = goods.incount ?: 0
                color.outcount = goods.outcount ?: 0
                color.wholein = goods.wholein ?: "0"
                color.wholeout = goods.wholeout ?: "0"
                if (wholesaleMode) {
                    color.tempPrice = color.retailpriceb
                    color.price = color.retailpriceb
                } else {
                    color.price = color.retailprice
                    color.discount = discount
                }
                if (AppState.companySetting!!.negativestock == 1) {
                    color.num = num
                } else {
                    color.num = num
                }

                shopGoods.item!!.add(color)
            }
        } else {
            val color = ColorSize()
            color.citem = goods.citem.toString()
            color.colorname = goods.colorname
            color.sizename = goods.sizename
            color.retailpriceb = goods.retailpriceb
            color.retailprice = goods.retailprice
            color.replenish = goods.replenish
            // Overwritten in both branches below, so the line's own price never survives on this
            // row.
            color.tempPrice = goods.price

            color.phis = goods.phis ?: "0"
            color.incount = goods.incount ?: 0
            color.outcount = goods.outcount ?: 0
            color.wholein = goods.wholein ?: "0"
            color.wholeout = goods.wholeout ?: "0"
            if (goods.type != 5 && goods.incount != null) {
                if (goods.incount!! >= 1) {
                    goods.type = 2
                }
            }
            color.type = goods.type!!
            if (wholesaleMode) {
                color.price = goods.retailpriceb
                color.tempPrice = color.retailpriceb
            } else {
                color.price = color.retailprice
                // In tag-price mode the discount is derived from the parsed price and the tag
                // price, then scaled by 10. A missing or zero tag price gives 10.0 and avoids
                // dividing by zero.
                color.discount = if (color.retailprice == null || color.retailprice!!.toDouble() == 0.0) {
                    10.0
                } else {
                    val price = GoodsUtils.parsePrice(color)
                    GoodsUtils.product(
                        1.0F.toDouble(),1.0F.toDouble(),price,1.0F.toDouble()
                    ) / color.retailprice!!.toDouble() * 10
                }
            }
            color.stock = goods.stock
            val negativeStock = AppState.companySetting!!.negativestock
            if (negativeStock == 1 || AppState.currentUser!!.companyType?.toInt() == 1) {
                color.num = num
            } else {
                color.num = num
            }
            goods.item = ArrayList()
            goods.item!!.add(color)
            goodsAdapter.groups.add(0, goods)
        }

        recalculateTotals(index)
    }

    /**
     * 刷新客户视图
     */
    fun refreshCustomerView() {
        if (supplier == null) {
            fragmentWhole_guestView.visibility = View.GONE
            fragmentWhole_guestSelect.visibility = View.VISIBLE
        } else {
            fragmentWhole_guestView.visibility = View.VISIBLE
            fragmentWhole_guestSelect.visibility = View.GONE
            fragmentWhole_guestName.text = supplier!!.cusname
            // wbalance is shown after the label for historical debt, as text built with %s, so a
            // null prints as "null".
            fragmentWhole_guestWBalance.text = String.format("历史欠款:%s", supplier!!.wbalance)
            fragmentWhole_guestTel.text = supplier!!.contactat
            fragmentWhole_guestStore.text = supplier!!.shopname
        }
        goodsAdapter.notifyDataSetChanged()
        fragmentWhole_submit.isEnabled = (goodsAdapter.groups.size != 0 && supplier != null)
        fragmentWhole_save.isEnabled = goodsAdapter.groups.size != 0 && supplier != null
    }

    /**
     *重新计算
     */
    fun recalculateTotals(groupPos: Int) {
        // allNum sums raw row quantities. discountNum counts sold units through addToSizeNum for
        // rows with a positive size count. The local discount counts returned units as the
        // absolute quantity of rows with a negative count.
        var allNum = 0//单数
        var scanRetail = 0.0//原价
        var scanSum = 0.0//总价
        var discountNum = 0
        var discount = 0
        goodsAdapter.groups.forEach { goods ->
            var allCount = 0
            var colorNum = 0
            val iterator = CommonUtils.getItemIterator(goods)
            while (iterator.hasNext()) {//一列中的颜色
                val color = iterator.next() as ColorSize
                //批发状态
                if (!wholesaleMode) {//不是批发
                    // Uses the group's tag price, not the row's. For example, a tag price of 200
                    // and a discount of 8 give a tempPrice of "160.0".
                    color.tempPrice = (goods.retailprice!!.toDouble() * color.discount / 10).toString()
                    color.price = goods.retailprice
                }
                colorNum = CommonUtils.addToSizeNum(color, colorNum)
                if (CommonUtils.getSizeNum(color) > 0) {
                    discountNum = CommonUtils.addToSizeNum(color, discountNum)
                } else if (CommonUtils.getSizeNum(color) < 0) {
                    discount += abs(color.num!!)
                }
                /*价格*/
                val itemMoney = color.tempPrice!!.toDouble() * CommonUtils.getSizeNum(color).toDouble()
                /*原价*/
                val itemRetail = GoodsUtils.parsePrice(color)
                //原价进总价
                scanRetail += itemRetail * CommonUtils.getSizeNum(color).toDouble()
                // incount must be non-null here. The rows built in this class default it to 0.
                allCount += color.incount!!
                color.money = itemMoney.toString()
                // In wholesale mode the discount is derived back as tempPrice / price × 10. For
                // example, 90 over 100 gives 9.0. If the parsed price is 0 or less, the discount
                // is 0.0 and no division happens.
                color.discount = if (wholesaleMode) {
                    if (!(GoodsUtils.parsePrice(color) <= 0.0)) {
                        MoneyFormatter.formatPlain(
                            color.tempPrice!!.toDouble() / color.price!!.toDouble() * 10
                        )!!.toDouble()
                    } else {
                        0.0
                    }
                } else {
                    color.discount
                }
                allNum += color.num!!
                scanSum += itemMoney
            }
            goods.inNum = allCount
            goods.billnum = colorNum
        }

        // Money values are stored as raw Double text. Only the difference is formatted to two
        // decimals.
        saleState.retail = scanRetail.toString()
        saleState.realMoney = scanSum.toString()
        saleState.discountMoney = MoneyFormatter.formatTwoDecimals(scanRetail - scanSum)

        fragmentWhole_num.text = allNum.toString()
        fragmentWhole_all.text = scanRetail.toString()
        fragmentWhole_profit.text = MoneyFormatter.formatTwoDecimals(scanRetail - scanSum)
        fragmentWhole_sum.text = scanSum.toString()
        // When any return rows exist, the label shows total, returned and sold counts. For
        // example, "总5(退2,卖7)" for 7 sold and 2 returned, since allNum sums signed quantities.
        sale_tip1.text = if (discount > 0) {
            String.format("总%d(退%d,卖%d)", allNum, discount, discountNum)
        } else {
            "总数量"
        }


        refreshCustomerView()
        // Copies the current mode into the adapter. This is how mode changes made elsewhere reach
        // the list.
        goodsAdapter.wholesale = wholesaleMode
        goodsAdapter.notifyDataSetChanged()
        // Expands only the group at groupPos and collapses all the others. A groupPos outside the
        // list collapses everything.
        for (i in 0 until goodsAdapter.groupCount) {
            if (i == groupPos) {
                fragmentWhole_exp.expandGroup(i)
            } else {
                fragmentWhole_exp.collapseGroup(i)
            }
        }
        AppHelpers.hidePageSoftInput(this)
    }

    /**
     * Downloads a file to htmlFilePath, overwriting rather than renaming, then opens it with a
     * fixed external print activity chosen by file extension. The paths built in this class end in
     * .html, so the text/html branch is the one taken.
     */
    fun downloadAndOpenHtml() {
        val params = RequestParams(AppState.wholeAndroidUrl)
        params.addBodyParameter("whid", "null")
        params.saveFilePath = htmlFilePath
        params.isAutoRename = false
        x.http().get(params,object : Callback.CommonCallback<File> {
            override fun onSuccess(pFile: File) {
                // The path is read when the download completes. A new download started in the
                // meantime would have replaced it.
                val path = htmlFilePath!!
                if(!TextUtils.isEmpty(path)){
                    val intent = Intent(Intent.ACTION_VIEW)
                    val file = File(path)
                    val data = Uri.fromFile(file)

                    var componentName : ComponentName? = null
                    if (path.endsWith("pdf")) {
                        intent.setDataAndType(data, "applicationf")
                        componentName = ComponentName("com.dynamixsoftware.printershare","com.dynamixsoftware.printershare.ActivityPrintPDF")
                    } else if (path.endsWith("doc") || path.endsWith("docx") || path.endsWith("txt")) {
                        intent.setDataAndType(data, "application/doc")
                        componentName = ComponentName("com.dynamixsoftware.printershare","com.dynamixsoftware.printershare.ActivityPrintDocuments")
                    } else if (path.endsWith("jpg") || path.endsWith("jpeg") || path.endsWith("gif") || path.endsWith("png")) {
                        intent.setDataAndType(data, "image/jpeg")
                        componentName = ComponentName("com.dynamixsoftware.printershare","com.dynamixsoftware.printershare.ActivityPrintPictures")
                    } else if (path.endsWith("html") || path.endsWith("htm")) {
                        intent.setDataAndType(data, "text/html")
                        componentName = ComponentName("com.dynamixsoftware.printershare","com.dynamixsoftware.printershare.ActivityWeb")
                    }
                    // Stays null for an unmatched extension, leaving the intent implicit.
                    intent.component = componentName
                    this@ActivityWholeSaleReBuild.startActivity(intent)
                }
            }
            override fun onCancelled(cex: Callback.CancelledException) {
            }
            // Cancellations are silent; errors show a network message. No file is opened either way.
            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
            }
            override fun onFinished() {
            }
        })
    }

    /**
     * Builds "A", then the store value as it is, then the year minus 2000, then month, day, hour,
     * minute and second each padded to two digits. For example, month 3 becomes "03" and hour 9
     * becomes "09".
     */
    fun generateBillNo(): String {
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        val year = calendar[Calendar.YEAR] - 2000
        val month = calendar[Calendar.MONTH] + 1
        val dateMonth = if (month < 10) "0$month" else month.toString()
        val dateDay = if (calendar[Calendar.DATE] < 10) "0" + calendar[Calendar.DATE] else (calendar[Calendar.DATE]).toString()
        val dateHour = if (calendar[Calendar.HOUR_OF_DAY] < 10) "0" + calendar[Calendar.HOUR_OF_DAY] else (calendar[Calendar.HOUR_OF_DAY]).toString()
        val dateMinute = if (calendar[Calendar.MINUTE] < 10) "0" + calendar[Calendar.MINUTE] else (calendar[Calendar.MINUTE]).toString()
        val dateSecond = if (calendar[Calendar.SECOND] < 10) "0" + calendar[Calendar.SECOND] else (calendar[Calendar.SECOND]).toString()
        return "A" + AppState.currentUser!!.store + year + dateMonth + dateDay + dateHour + dateMinute + dateSecond
    }

    /**
     * Fetches the store's operator list, stores it in vipList, then opens the selection popup for
     * kind. A response with success false goes to handleLoginError with the server message. The
     * loading dialog is closed in onFinished on every outcome.
     */
    fun loadVipList(kind: Int) {
        showLoadingDialog()
        val params = RequestParams(AppState.wholeOperatorUrl)
        params.addParameter("com",AppState.currentUser!!.company.toString())
        params.addParameter("st", AppState.currentUser!!.store.toString())

        x.http().post(params,
            object : Callback.CommonCallback<JSONObject> {
                override fun onSuccess(result: JSONObject) {
                    if (result.getBoolean("success")) {
                        val re = AppState.gson.fromJson(result.toString(), TempVip::class.java) as TempVip
                        // A missing data list becomes an empty list, so showVipPopup's !! on
                        // vipList holds.
                        vipList = re.data ?: ArrayList()
                        showVipPopup(kind)
                    } else {
                        handleLoginError(result.getString("msg"))
                    }
                }
                override fun onError(ex: Throwable, isOnCallback: Boolean) {
                    ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
                }
                override fun onFinished() {
                    dismissLoadingDialog()
                }
                override fun onCancelled(cex: Callback.CancelledException) {}
            })
    }

    /**
     * 打印
     */
    fun fetchAndPrintTicket() {
        showLoadingDialog()
        val params = RequestParams(AppState.retailPrintWholeUrl)
        params.addBodyParameter("WholeID", wholeId)
        params.addBodyParameter("Company", AppState.currentUser!!.company.toString())
        params.addBodyParameter("TicketID", AppPrefs.getDefaultMode(context).toString())
        // Footer printed on the ticket, made from the fixed app label and the installed version
        // name.
        params.addBodyParameter("Foot", "云尚Android版 V" +  AppPrefs.getAppVersionName(this@ActivityWholeSaleReBuild))
        x.http().post(params,
            object : Callback.CommonCallback<String> {
                override fun onSuccess(result: String) {
                    printContent = String(Base64.decode(result.toByteArray(Charsets.UTF_8), Base64.DEFAULT), Charsets.UTF_8)
                    connectDevice(AppPrefs.requestCode, printDevice)
                }

                override fun onError(ex: Throwable, isOnCallback: Boolean) {
                    ToastUtils.showToast(context, 2, "网络连接失败")
                    TipDialogs.showCustomConfirm(context,"是否重新获取小票信息","取消",
                        object : TipDialogs.TipDialogListener {
                            override fun onConfirm() {
                                fetchAndPrintTicket()
                            }

                            override fun cancel() {

                            }
                        })

                }

                override fun onFinished() {
                    dismissLoadingDialog()
                }

                override fun onCancelled(cex: Callback.CancelledException) {}
            })
    }

    /**
     * 设置计算的方式
     */
    fun applyPriceMode() {
        fragmentWhole_discount.visibility = if (wholesaleMode) View.GONE else View.VISIBLE
        if (wholesaleMode) {
            goodsAdapter.groups.forEach { group ->
                val iterator = CommonUtils.getItemIterator(group)
                while (iterator.hasNext()) {
                    val color = iterator.next() as ColorSize
                    // Both price and tempPrice get the wholesale price, so the discount
                    // recalculateTotals derives afterwards is 10.0 wherever that price is above 0.
                    color.price = color.retailpriceb
                    color.tempPrice = color.retailpriceb
                }
            }
        } else {
            goodsAdapter.groups.forEach { shop ->
                val iterator = CommonUtils.getItemIterator(shop)
                while (iterator.hasNext()) {
                    val color = iterator.next() as ColorSize
                    color.discount = discount
                    color.price = color.retailprice
                }
            }
        }
    }

    /**
     * 显示数量弹出
     */
    @SuppressLint("InflateParams")
    fun showNumberDialog(groupPos: Int, childPos: Int, textViewId: Int) {
        if (numberDialog == null) {
            numberDialog = Dialog(context)
            val v = LayoutInflater.from(context).inflate(R.layout.dialog_num, null)
            numberInput = CommonUtils.findRequiredDialogView(numberDialog, v, R.id.dialog_num_et) as EditText
            dialogTitle = v.findViewById(R.id.dialog_num_title)
            v.findViewById<View>(R.id.dialog_num_cancel).setOnClickListener(WholeSaleClickListener(this, 10))
            dialogSure = v.findViewById(R.id.dialog_num_sure)
            numberDialog!!.setOnDismissListener(DialogDismissListener(7,this))
            //输入框被改变
            numberInput!!.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Confirm is enabled only while the input has text, so an empty value is never
                    // submitted.
                    dialogSure!!.isEnabled = !(s == null || s.isEmpty())
                }
            })
        }
        dialogShowing = true
        when (textViewId) {
            4 -> {
                dialogTitle!!.text = "一键数量"
                numberInput!!.hint = "请输入数量"
                numberInput!!.setText("")
            }
            // Bulk price change for one goods item. In wholesale mode the input starts at the
            // group's wholesale price. In tag-price mode it starts empty and takes a discount on a
            // 100 scale, where 50 means half price.
            6 -> {
                if (wholesaleMode) {
                    val goods = goodsAdapter.groups[groupPos]
                    dialogTitle!!.text = String.format("%s", "一键修改本商品批发价")
                    numberInput!!.hint = "请输入此次批发价"
                    numberInput!!.setText(goods.retailpriceb)
                } else {
                    dialogTitle!!.text = String.format("%s\n%s", "一键修改本商品折扣", "(5折就输入50，不打折输入100)")
                    numberInput!!.hint = "请输入折扣"
                    numberInput!!.setText("")
                }
            }
            8 -> {
                dialogTitle!!.text = "修改单价"
                numberInput!!.hint = "请输入单价"
                numberInput!!.setText(goodsAdapter.groups[groupPos].item!![childPos].tempPrice.toString())
            }
            10 -> {
                dialogTitle!!.text = String.format("%s\n%s", "修改折扣", "(5折就输入50，不打折输入100)")
                numberInput!!.hint = "请输入折扣"
                // Row discounts use a ten-point scale, but the dialog uses a 100 scale. For
                // example, a discount of 8.0 is shown as "80.0".
                numberInput!!.setText((goodsAdapter.groups[groupPos].item!![childPos].discount * 10).toString())
            }
            37 -> {
                dialogTitle!!.text = String.format("%s\n%s", "一键修改折扣", "(5折就输入50，不打折输入100)")
                numberInput!!.hint = "请输入折扣"
                numberInput!!.setText("")
            }
            else -> {
                dialogTitle!!.text = "编辑数量"
                numberInput!!.hint = "请输入数量"
                // Shows the absolute size count, so a return row of -3 appears as 3.
                val goodsNum = abs(CommonUtils.getSizeNum(goodsAdapter.groups[groupPos].item!![childPos]))
                numberInput!!.setText(goodsNum.toString())
            }
        }
        // Codes 4 and 9 allow only whole numbers. Every other code also allows decimals.
        numberInput!!.inputType = if (textViewId != 4 && textViewId != 9) {
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        } else {
            InputType.TYPE_CLASS_NUMBER
        }
        // Runs SaleReBuildTask with code 1 on the UI thread 400 ms after the dialog is requested.
        Timer().schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread(SaleReBuildTask(this@ActivityWholeSaleReBuild, 1))
            }
        }, 400)
        // The confirm listener is replaced on each call so that it carries this call's code and
        // row positions.
        dialogSure!!.setOnClickListener(InventoryEditClickListener(this, textViewId, groupPos, childPos, 2))
        numberDialog!!.show()
    }
    /**
     * 会员选择弹出
     */
    @SuppressLint("inflateParams")
    fun showVipPopup(kind: Int) {
        if (vipPopup == null) {
            val view = LayoutInflater.from(context).inflate(R.layout.pop_recycle, null)
            popRecycler = view.findViewById(R.id.pop_recycle)
            vipPopup = CustomPopupWindow(context, view)
            popRecycler!!.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            vipPopup!!.setOnDismissListener(ActivityDismissDispatcher(this,23))

        }
        vipAdapter = VipSelectAdapter(context, object : VipSelectAdapter.VipSelectListener {
            override fun onSelected(vip: VipEntity) {
                vipPopup!!.dismiss()
                when (kind) {
                    1 -> outerVip = vip
                    7 -> salerVip = vip
                }
                refreshSalerNames()
            }
        })
        // Requires vipList, so this must run after loadVipList has succeeded.
        vipAdapter!!.list = vipList!!
        popRecycler!!.adapter = vipAdapter
        WindowUtil.dimBackground(this, 0.5f)
        vipPopup!!.showAtLocation(main, Gravity.BOTTOM, 0, 0)
    }

    @SuppressLint("inflateParams")
    fun showSeasonPopup(groupPos: Int, childPos: Int, all: Boolean) {
        if (!::seasonPopup.isInitialized) {
            val v = LayoutInflater.from(context).inflate(R.layout.pop_season, null)
            seasonPopup = CustomPopupWindow(context, v)
            springText = v.findViewById(R.id.pop_season_spring)
            summerText = v.findViewById(R.id.pop_season_summer)
            autumnText = v.findViewById(R.id.pop_season_autumn)
            winterText = v.findViewById(R.id.pop_season_winter)
            v.findViewById<View>(R.id.pop_season_firSec).visibility = View.GONE
            v.findViewById<View>(R.id.pop_season_firThird).visibility = View.GONE
            v.findViewById<View>(R.id.pop_season_ThirdFour).visibility = View.GONE
            v.findViewById<TextView>(R.id.pop_season_all).also {
                it.text = "取消"
                it.setOnClickListener(WholeSaleClickListener2(this,9))
            }
            springText!!.text = "特价"
            summerText!!.text = "代卖"
            autumnText!!.text = "补货"
            winterText!!.text = "取消标记"
            seasonPopup.setOnDismissListener(WholeSaleDismissListener(this,0))
        }
        val goods = if (!all) {
            goodsAdapter.groups[groupPos].let { goods -> goods.item!![childPos] }
        } else null
        // Rebound on every show so that the listeners carry the current row and the all flag. Two
        // options use StockTypeClickListener and two use WholeSaleReBuildClickListener, each with
        // its own code.
        springText!!.setOnClickListener(StockTypeClickListener(this,all,goods,0))
        summerText!!.setOnClickListener(WholeSaleReBuildClickListener(this,all,goods,0))
        autumnText!!.setOnClickListener(StockTypeClickListener(this,all,goods,1))
        winterText!!.setOnClickListener(WholeSaleReBuildClickListener(this,all,goods,1))
        WindowUtil.dimBackground(this, 0.5f)
        seasonPopup.showAtLocation(main, Gravity.BOTTOM, 0, 0)
    }

    /**
     * Starts a scan of any barcode type through the custom capture activity, with beep, saved
     * image and free rotation. Request code 99 routes the result to the scan case in
     * onActivityResult.
     */
    fun openScanner() {
        val scanner = IntentIntegrator(this)
        scanner.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES)
        scanner.setPrompt("请对准条形码/二维码")
        scanner.setBeepEnabled(true)
        scanner.setBarcodeImageEnabled(true)
        scanner.setOrientationLocked(false)
        scanner.setCaptureActivity(QrCodeActivity::class.java)
        scanner.setRequestCode(99)
        scanner.initiateScan()
        overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
    }

    /**
     * Dereferences both with !!. onCreate sets them before its first call here, and showVipPopup
     * only ever replaces them with non-null values.
     */
    fun refreshSalerNames() {
        fragmentWhole_outer.text = outerVip!!.nickname
        fragmentWhole_saler.text = salerVip!!.nickname
    }

    companion object {
        @JvmStatic
        fun retryCheckPermission(host: ActivityWholeSaleReBuild) {
            host.checkPermission()
        }

        @JvmStatic
        fun loadSearchResults(host: ActivityWholeSaleReBuild) {
            val url = RequestParams(AppState.wholeCommlistUrl)
            GoodsUtils.addCompanyParam(AppState.currentUser, url, "com")
            CommonUtils.addTextParameter(host.item_search_et, url, "key")
            CommonUtils.addStoreParameter(AppState.currentUser, url, "st")
            url.addParameter("irtn", if (host.returnMode) "1" else "0")
            url.addParameter("cgid", AppState.storeSetting!!.comgroup.toString())
            url.addParameter("cus", host.supplier?.let { it.id.toString() } ?: "")
            x.http().post(url, WholeSaleListCallback(host))
        }
    }

    /**
     * Resizes the search area from the new dp size times density. The result list gets a third of
     * the height, and its overlay gets the full screen. Three columns in landscape, one otherwise.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val mScreenWidth = (newConfig.screenWidthDp * displayMetrics.density).toInt()
        val mScreenHeight = (newConfig.screenHeightDp * displayMetrics.density).toInt()
        fragmentWhole_search_rv.layoutParams = RelativeLayout.LayoutParams(mScreenWidth, mScreenHeight * 1 / 3)
        fragmentWhole_search_View.layoutParams = RelativeLayout.LayoutParams(mScreenWidth, mScreenHeight)
        fragmentWhole_search_rv.layoutManager = GridLayoutManager(
            context, if (newConfig.screenWidthDp > newConfig.screenHeightDp) 3 else 1)
        AppHelpers.hidePageSoftInput(this)
    }

    override fun onDestroy() {
        // Deletes the downloaded HTML file if a download path was ever set.
        htmlFilePath?.let { ImageUtil.deleteFile(it) }
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and re-runs the matching @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

}
