/*
 * Runs a wholesale order screen. Goods found by a typed keyword or a scanned code go into the
 * expandable list's adapter as groups, one per goods id, each holding colour/size lines. Every add
 * or edit ends in refreshTotals, which recomputes each line's money, the bill totals kept in
 * state, and whether the save and collect buttons are enabled. The customer (supplier), the
 * handler (vip) and the guide (selectedVip) are fields read by the search requests, the summary
 * views and the popups. retailMode must be settled before lines are built, because newLine and
 * refreshTotals both read it to choose each line's price. A receiver registered in
 * onActivityCreated and removed in onDestroy lets other screens resume a held bill, clear the
 * bill, set the customer or feed in a scanned code, while printing writes raw bytes to a Bluetooth
 * socket on a worker thread.
 */
package app.wholesale

import android.annotation.SuppressLint
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter2.WholeGoodsAdapter
import app.callback.BaseFragment
import app.callback.SearchActionListener
import app.inventory.listeners.ExpandGroupClickListener
import app.request.GoodsUtils
import app.util.AppPrefs
import app.util.AppState
import app.util.ToastUtils
import app.util.WindowUtil
import app.widget.CustomPopupWindow
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.GoodsImageAdapter3
import cn.nornefen.yunsung.activity.adapter.VipSelectAdapter
import cn.nornefen.yunsung.activity.qrcode.MyQrCodeActivity
import cn.nornefen.yunsung.entity.ColorSize
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.InStoreEntity
import cn.nornefen.yunsung.entity.ModeEntity
import cn.nornefen.yunsung.entity.State
import cn.nornefen.yunsung.entity.SupplierEntity
import cn.nornefen.yunsung.entity.TempVip
import cn.nornefen.yunsung.entity.VipEntity
import cn.nornefen.yunsung.views.AnimatedExpandableListView
import com.google.zxing.integration.android.IntentIntegrator
import app.instore.handlers.DialogClickListener
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x
import unnamed.CommonUtils
import java.nio.charset.Charset
import java.util.Calendar
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import kotlin.math.abs

/**
 * 批发开单页（批发/零售外壳 wholesale.ActivitySale 的第 0 页）：搜索或扫码加商品、数量与价格、客户、经办人 / 导购、
 * 挂单（Whole/NewBill sts=1，可打印）、收款（ActivityWholeMoney）。接收 "wholeBrocast"：1 取挂单，2 清空，506 客户，99 扫码。
 */
class WholesaleFragment : BaseFragment() {

    /**
     * These helpers take the fragment as a parameter, so listeners and callbacks can trigger
     * searching, clearing, scanning and ticket printing without keeping their own state.
     */
    companion object {
        const val DEFAULT_INDEX = 0

        /** Whole/Commlist：按输入的关键字搜商品，结果在搜索面板里挑。 */
        fun searchGoods(f: WholesaleFragment) {
            // The query carries the company, the keyword, the store, the return flag (1 while
            // isReturn), the store setting's comgroup and the chosen customer's id, so results
            // follow the fragment's current return and customer state. storeSetting must already
            // be loaded here, and the keyword comes from the search box, so the view must exist.
            val params = RequestParams(AppState.wholeCommlistUrl)
            GoodsUtils.addCompanyParam(AppState.currentUser, params, "com")
            CommonUtils.addTextParameter(f.requireView().findViewById<EditText>(R.id.item_search_et), params, "key")
            CommonUtils.addStoreParameter(AppState.currentUser, params, "st")
            params.addParameter("irtn", if (f.isReturn) "1" else "0")
            params.addParameter("cgid", AppState.storeSetting!!.comgroup.toString())
            params.addParameter("cus", f.supplier?.id?.toString() ?: "")
            x.http().post(params, GoodsListCallback(f))
        }

        fun clearBill(f: WholesaleFragment) {
            // The reset runs as WholeRunnable action 4 on the UI thread, so network or broadcast
            // callbacks can call this. If the fragment is detached, activity is null and nothing
            // is posted.
            f.activity?.runOnUiThread(WholeRunnable(f, 4))
        }

        fun onScanClick(f: WholesaleFragment) {
            // The scan is started through the activity with request code 99. This fragment's
            // onActivityResult has no branch for 99; instead the receiver's type 99 turns a
            // scanned code string into a goods query.
            val scanner = IntentIntegrator(f.activity!!)
            scanner.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES)
            scanner.setPrompt("请对准条形码/二维码")
            scanner.setBeepEnabled(true)
            scanner.setOrientationLocked(false)
            scanner.setCaptureActivity(MyQrCodeActivity::class.java)
            scanner.setRequestCode(99)
            scanner.initiateScan()
        }

        /** 取挂单的小票文字后连接打印机。 */
        fun submitWholeBill(f: WholesaleFragment) {
            // The bill id comes from receiptNote, so that field must be set first. TicketID is the
            // saved default ticket template, and the response is handled by TicketInfoCallback.
            f.showProgress()
            val params = RequestParams(AppState.retailPrintWholeUrl)
            params.addBodyParameter("WholeID", f.receiptNote)
            params.addBodyParameter("Company", AppState.currentUser!!.company.toString())
            params.addBodyParameter("TicketID", AppPrefs.getDefaultMode(f.context!!).toString())
            params.addBodyParameter("Foot", "")
            x.http().post(params, TicketInfoCallback(f))
        }
    }

    /**
     * Holds the cart as groups. It is created in onActivityCreated, and nearly every method below
     * dereferences it with !!, so none of them may run before then.
     */
    var adapter: WholeGoodsAdapter? = null
    val mAdapter get() = adapter
    var billAdapter: GoodsImageAdapter3? = null
    var goodsList = ArrayList<GoodsEntity>()
    var goods: ArrayList<GoodsEntity>? = null
    /**
     * Receives the formatted totals written by refreshTotals: retail, realMoney, discountMoney and
     * num.
     */
    val state = State()
    /**
     * The chosen customer. Saving and collecting are enabled only while it is set (see
     * refreshSummaryViews), and each change is also copied into adapter.supplier.
     */
    var supplier: SupplierEntity? = null
    var vip: VipEntity? = null          // 经办人
    var selectedVip: VipEntity? = null  // 导购
    var vipList: ArrayList<VipEntity>? = null
    var billNo: String? = null
    /**
     * inStore and goods are what receiptText prints; they are assigned outside this class.
     */
    var inStore: InStoreEntity? = null
    /**
     * Set by loadBill to the held bill that was resumed.
     */
    var inStore2: InStoreEntity? = null
    var retailMode = true // true：按批发价，false：按铭牌价*折扣（rp 2 / 1）
    var isReturn = false
    var allSelected = false
    var checked = false
    var suppressClear = false
    var leftPanel: CustomPopupWindow? = null
    var rightPanel: CustomPopupWindow? = null
    var vipPopup: CustomPopupWindow? = null
    var loadingDialog: Dialog? = null
    var quantityDialog: Dialog? = null
    var quantityEdit: EditText? = null
    val inputEdit get() = quantityEdit
    private var quantityTitle: TextView? = null
    private var quantitySure: TextView? = null
    /**
     * Messages sent to this handler are processed by SearchActionListener with action 25.
     */
    val mainHandler = Handler(SearchActionListener(this, 25))
    // 打印
    var printerDevice: BluetoothDevice? = null
    /**
     * Sent as the wid of the bill detail request in checkPrintTemplate.
     */
    var pendingVipId: Int? = null
    /**
     * The bill id sent by submitWholeBill, and the number printed at the top of the receipt.
     */
    var receiptNote: String? = null
    var ticketMode: ModeEntity? = null
    var qrBitmap: Bitmap? = null
    /**
     * After the receipt text, these arrays are written in the order header, body, footer, footer
     * image, barcode; any that are null are skipped.
     */
    var headerBytes: ByteArray? = null
    var bodyBytes: ByteArray? = null
    var footerBytes: ByteArray? = null
    var footerImage: ByteArray? = null
    var barcodeBytes: ByteArray? = null
    var workerThread: Thread? = null

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A missing type reads as 0, which matches no branch, so such broadcasts are ignored.
            when (intent?.getIntExtra("type", 0)) {
                // Type 1 resumes the bill passed as "bill"; if that extra is missing, nothing
                // happens.
                1 -> (intent.getSerializableExtra("bill") as InStoreEntity?)?.let { loadBill(it) }
                2 -> clearBill(this@WholesaleFragment)
                506 -> {
                    // The customer is replaced even when the extra is null, which hides the
                    // customer panel and disables save and collect.
                    supplier = intent.getSerializableExtra("sp") as SupplierEntity?
                    adapter!!.supplier = supplier
                    refreshSummaryViews()
                }
                // This sends the same query as searchGoods, but uses the scanned code as the key
                // instead of the search box text. GoodsQueryCallback also receives the code.
                99 -> intent.getStringExtra("data")?.let { code ->
                    val params = RequestParams(AppState.wholeCommlistUrl)
                    GoodsUtils.addCompanyParam(AppState.currentUser, params, "com")
                    CommonUtils.addStoreParameter(AppState.currentUser, params, "st")
                    params.addParameter("key", code)
                    params.addParameter("irtn", if (isReturn) "1" else "0")
                    params.addParameter("cgid", AppState.storeSetting!!.comgroup.toString())
                    params.addParameter("cus", supplier?.id?.toString() ?: "")
                    x.http().post(params, GoodsQueryCallback(this@WholesaleFragment, code))
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_whole, container, false)

    /**
     * Looks up views in the fragment's own view and throws if that view does not exist. This is
     * why the refresh methods can only run while the view is alive.
     */
    private fun <T : View> v(id: Int): T = requireView().findViewById(id)

    @SuppressLint("ClickableViewAccessibility")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The logged-in user starts as both handler and guide, so a user must already be set at
        // this point.
        val user = AppState.currentUser!!
        vip = VipEntity(user.account, user.nickname, user.id)
        selectedVip = vip
        // The adapter is created before any refresh call, because each of them dereferences it.
        adapter = WholeGoodsAdapter(activity!!, GoodsEditListener(this))
        v<AnimatedExpandableListView>(R.id.fragmentWhole_exp).apply {
            setAdapter(this@WholesaleFragment.adapter)
            setOnGroupClickListener(ExpandGroupClickListener(4, this@WholesaleFragment))
        }
        billAdapter = GoodsImageAdapter3(context!!, SaleDeviceCallbacks(this))
        v<RecyclerView>(R.id.fragmentWhole_search_rv).apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = billAdapter
        }
        v<EditText>(R.id.item_search_et).addTextChangedListener(SearchTextWatcher(this))
        // The number passed to each listener identifies the button. WholeSaleFragmentClickListener
        // and FragmentClickListener each use their own numbering.
        v<View>(R.id.fragmentWhole_scan).setOnClickListener(WholeSaleFragmentClickListener(this, 0))
        v<View>(R.id.fragmentWhole_return).setOnClickListener(WholeSaleFragmentClickListener(this, 1))
        v<View>(R.id.fragmentWhole_discount).setOnClickListener(WholeSaleFragmentClickListener(this, 2))
        v<View>(R.id.fragmentWhole_delete).setOnClickListener(WholeSaleFragmentClickListener(this, 3))
        v<View>(R.id.fragmentWhole_search_bg).setOnClickListener(WholeSaleFragmentClickListener(this, 4))
        v<View>(R.id.item_search_delete).setOnClickListener(WholeSaleFragmentClickListener(this, 5))
        v<View>(R.id.fragmentWhole_outer).setOnClickListener(WholeSaleFragmentClickListener(this, 6))
        v<View>(R.id.fragmentWhole_mark).setOnClickListener(WholeSaleFragmentClickListener(this, 7))
        v<View>(R.id.fragmentWhole_code).setOnClickListener(WholeSaleFragmentClickListener(this, 8))
        v<View>(R.id.item_search_add).setOnClickListener(FragmentClickListener(this, 0))
        v<View>(R.id.fragmentWhole_photoSelect).setOnClickListener(FragmentClickListener(this, 1))
        v<View>(R.id.fragmentWhole_typeTv).setOnClickListener(FragmentClickListener(this, 2))
        v<View>(R.id.fragmentWhole_save).setOnClickListener(FragmentClickListener(this, 3))
        v<View>(R.id.fragmentWhole_submit).setOnClickListener(FragmentClickListener(this, 4))
        v<View>(R.id.fragmentWhole_guestDelete).setOnClickListener(FragmentClickListener(this, 5))
        v<View>(R.id.fragmentWhole_guestSelect).setOnClickListener(FragmentClickListener(this, 6))
        v<View>(R.id.fragmentWhole_saler).setOnClickListener(FragmentClickListener(this, 7))
        // Registered on the activity, matching the unregister call on the activity in onDestroy.
        activity!!.registerReceiver(receiver, IntentFilter("wholeBrocast"))
        runWithCallback(SaleDeviceCallbacks(this), activity!!) // 键盘收起时显示搜索结果
        // The order matters: names first, then the price-mode button and line prices, then totals
        // with -1. No group index equals -1, so every group starts collapsed.
        refreshSalerNames()
        refreshDiscountVisibility()
        refreshTotals(-1)
    }

    override fun onDestroy() {
        super.onDestroy()
        activity?.unregisterReceiver(receiver)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Result code 1 with a "data" extra sets the customer the same way as broadcast 506.
            // Any other result leaves the current customer as it is.
            506 -> if (resultCode == 1 && data?.getSerializableExtra("data") != null) {
                supplier = data.getSerializableExtra("data") as SupplierEntity
                adapter!!.supplier = supplier
                refreshSummaryViews()
            }
            // 收款完成
            503 -> if (resultCode == 1) clearBill(this)
            // 新建商品或图片选货后重新搜索
            111, 499 -> searchGoods(this)
        }
    }

    /** "A" + 店铺 + yyMMddHHmmss */
    fun buildBillNo(): String {
        // The number is "A", the store, then two digits each for year (year minus 2000), month
        // (Calendar months start at 0, hence the +1), day, hour, minute and second. For example,
        // month index 2 prints as "03". Two calls in the same store within one second give the
        // same number.
        val c = Calendar.getInstance()
        c.time = Date()
        return "A" + AppState.currentUser!!.store + String.format("%02d%02d%02d%02d%02d%02d", c[Calendar.YEAR] - 2000,
                c[Calendar.MONTH] + 1, c[Calendar.DATE], c[Calendar.HOUR_OF_DAY], c[Calendar.MINUTE], c[Calendar.SECOND])
    }

    /** 取回挂单：Whole/Detail 的明细放回购物车，单号沿用。 */
    fun loadBill(bill: InStoreEntity) {
        // The progress dialog is dismissed in onFinished, which runs after both success and error.
        showProgress()
        val params = RequestParams(AppState.wholeDetailUrl)
        GoodsUtils.addCompanyParam(AppState.currentUser, params, "company")
        params.addBodyParameter("wid", bill.id.toString())
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject?) {
                // When success is false, the server message is shown and the cart is left as it
                // was.
                if (!result!!.getBoolean("success")) {
                    showServerError(result.getString("msg"))
                    return
                }
                inStore2 = bill
                // 挂单的客户与店铺一并取回（收款要有客户）
                val info = result.getJSONObject("data").getJSONObject("info")
                // A customer of 0 or no customer means none; the current supplier is then kept,
                // not cleared.
                if (info.optInt("customer") != 0) {
                    supplier = SupplierEntity(info.getInt("customer"), info.optString("cusname")).apply {
                        cusname = info.optString("cusname")
                        shop = info.optInt("shop")
                        shopname = info.optString("shopname")
                        contactat = info.optString("contactat")
                        wbalance = info.optString("wbalance", "0.00")
                        credit = info.optString("cuscredit", "0.00")
                    }
                    adapter!!.supplier = supplier
                }
                // 挂单按它的价格方式（referprice 2 批发价）取回，每行用挂单时的单价与类型
                retailMode = info.optInt("referprice") == 2
                v<TextView>(R.id.fragmentWhole_typeTv).text = if (retailMode) "按批发价>>" else "按铭牌价*折扣>>"
                val detail = result.getJSONObject("data").getJSONArray("detail")
                // The groups are cleared before refreshDiscountVisibility runs, so it has no lines
                // to reset, and the held lines keep the prices from the detail.
                adapter!!.groups.clear()
                refreshDiscountVisibility()
                for (i in 0 until detail.length()) {
                    val g = AppState.gson.fromJson(detail.getJSONObject(i).toString(), GoodsEntity::class.java)
                    // Each line's type is taken from pmtype, so lines with the same goods and
                    // colour/size but a different type stay separate in addOrMergeGoods.
                    g.type = g.pmtype
                    // A missing or non-numeric num counts as 1.
                    addOrMergeGoods(g, g.num?.toIntOrNull() ?: 1)
                }
                // Shows the resumed bill's number in the held-bill bar.
                v<LinearLayout>(R.id.fragmentWhole_saveView).visibility = View.VISIBLE
                v<TextView>(R.id.fragmentWhole_saveBill).text = bill.wholeno
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) =
                    ToastUtils.showToast(context, 2, context!!.getString(R.string.netWrong))

            override fun onCancelled(cex: Callback.CancelledException?) {}

            override fun onFinished() = dismissProgress()
        })
    }

    /**
     * Builds one line from a goods row. When retailMode is false, the line price is the tag price
     * and the discount is derived from the goods price: a price of 170 on a tag of 200 gives
     * 170*10/200 = 8.5, which refreshTotals turns back into 200*8.5/10 = 170. With no goods price,
     * the discount is 10.0 (full tag price). When retailMode is true, price is retailpriceb and
     * the unit price is the goods price, or retailpriceb if there is none. Missing counts default
     * to "0" or 0, and type defaults to 1.
     */
    private fun newLine(goods: GoodsEntity, num: Int): ColorSize {
        val color = ColorSize()
        color.citem = goods.citem.toString()
        color.colorname = goods.colorname
        color.sizename = goods.sizename
        color.sid = goods.sid
        color.retailpriceb = goods.retailpriceb
        color.retailprice = goods.retailprice
        color.replenish = goods.replenish
        color.phis = goods.phis ?: "0"
        color.incount = goods.incount ?: 0
        color.outcount = goods.outcount ?: 0
        color.wholein = goods.wholein ?: "0"
        color.wholeout = goods.wholeout ?: "0"
        color.stock = goods.stock ?: goods.curstock?.toString()
        color.type = goods.type ?: 1
        if (!retailMode) {
            color.price = color.retailprice
            color.tempPrice = color.retailprice
            color.discount = goods.price?.let { it.toDouble() * 10 / color.retailprice!!.toDouble() } ?: 10.0
        } else {
            color.price = color.retailpriceb
            color.tempPrice = goods.price ?: color.retailpriceb
        }
        color.num = num
        return color
    }

    /** 新的一组放在最前，只含这一行。 */
    fun addNewGoods(goods: GoodsEntity, num: Int) {
        // Goods with a replenish of 1 or more become type 2 unless they are type 5. This happens
        // before the line is built, so the line copies the new type.
        if (goods.type != 5 && goods.replenish != null && goods.replenish!! >= 1) goods.type = 2
        goods.item = ArrayList()
        goods.item!!.add(newLine(goods, num))
        // The group is inserted at index 0, which is why refreshTotals(0) expands exactly this
        // group.
        adapter!!.groups.add(0, goods)
        refreshTotals(0)
    }

    /** 同款同尺码同类型的行合并数量，否则加行；没有这一款时新起一组。 */
    fun addOrMergeGoods(goods: GoodsEntity, num: Int) {
        // Groups match on goods id only. Lines inside a group match on citem (compared as a
        // string) and on type, so the same colour/size with another type gets its own line.
        val group = adapter!!.groups.firstOrNull { it.id == goods.id }
        if (group == null) {
            // This applies only to a brand-new group: goods without a type and with incount of 1
            // or more become type 2 before the line is built.
            if (goods.type == null && (goods.incount ?: 0) >= 1) goods.type = 2
            addNewGoods(goods, num)
            return
        }
        val line = group.item!!.firstOrNull { it.citem == goods.citem.toString() && it.type == goods.type }
        // Merging adds num to the existing line, so 3 plus a scanned 1 gives 4; a negative num
        // lowers it.
        if (line == null) group.item!!.add(newLine(goods, num)) else line.num = line.num!! + num
        refreshTotals(adapter!!.groups.indexOf(group))
    }

    /** 与 addOrMergeGoods 相同，但单价不同的行分开。 */
    fun addOrMergeByPrice(goods: GoodsEntity, num: Int) {
        // The price to match is retailpriceb in retailMode and retailprice otherwise. Both sides
        // are compared as numbers, so "80" and "80.00" match, and two missing or unparseable
        // values also match because both become null.
        val price = if (retailMode) goods.retailpriceb else goods.retailprice
        val group = adapter!!.groups.firstOrNull { it.id == goods.id }
        if (group == null) {
            addNewGoods(goods, num)
            return
        }
        val line = group.item!!.firstOrNull {
            it.citem == goods.citem.toString() && it.type == goods.type && it.tempPrice?.toDoubleOrNull() == price?.toDoubleOrNull()
        }
        if (line == null) group.item!!.add(newLine(goods, num)) else line.num = line.num!! + num
        refreshTotals(adapter!!.groups.indexOf(group))
    }

    /** 合计：数量、铭牌价总额、优惠、应收；只展开 groupPos 这一组。 */
    fun refreshTotals(groupPos: Int) {
        // Every line is recomputed on each call. Money is unit price times num, the tag total is
        // tag price times num, and the discount shown is the tag total minus the money.
        var allNum = 0
        var returned = 0
        var sold = 0
        var retail = 0.0
        var sum = 0.0
        for (g in adapter!!.groups) {
            var count = 0
            for (c in g.item ?: ArrayList()) {
                if (!retailMode) {
                    // In tag-price mode, the unit price is rebuilt from the tag price and the
                    // discount: a tag of 200 with discount 8.5 gives 170.0.
                    c.price = c.retailprice
                    c.tempPrice = ((c.retailprice?.toDoubleOrNull() ?: 0.0) * c.discount / 10).toString()
                }
                val n = c.num ?: 0
                // A negative num is a return. Lines of 3 and -1 give a total of 2, sold 3 and
                // returned 1, so the label reads 总2(退1,卖3).
                if (n > 0) sold += n else returned += abs(n)
                val money = (c.tempPrice?.toDoubleOrNull() ?: 0.0) * n
                c.money = money.toString()
                retail += (c.price?.toDoubleOrNull() ?: 0.0) * n
                sum += money
                allNum += n
                count += n
            }
            // A group's billnum is the net sum of its lines' nums, with returns subtracted.
            g.billnum = count
        }
        state.retail = String.format("%.2f", retail)
        state.realMoney = String.format("%.2f", sum)
        state.discountMoney = String.format("%.2f", retail - sum)
        state.num = allNum
        v<TextView>(R.id.fragmentWhole_num).text = allNum.toString()
        v<TextView>(R.id.fragmentWhole_all).text = state.retail
        v<TextView>(R.id.fragmentWhole_profit).text = state.discountMoney
        v<TextView>(R.id.fragmentWhole_sum).text = state.realMoney
        v<TextView>(R.id.sale_tip1).text = if (returned > 0) String.format("总%d(退%d,卖%d)", allNum, returned, sold) else "总数量"
        // refreshSummaryViews also notifies the adapter, so the list redraws with the new money.
        refreshSummaryViews()
        val exp = v<AnimatedExpandableListView>(R.id.fragmentWhole_exp)
        // Only the group at groupPos is expanded; a position outside the range, such as -1,
        // collapses every group.
        for (i in 0 until adapter!!.groupCount) {
            if (i == groupPos) exp.expandGroup(i) else exp.collapseGroup(i)
        }
    }

    /** 客户信息与挂单 / 收款按钮（要有商品和客户）。 */
    fun refreshSummaryViews() {
        // Copying supplier into a local makes the null checks and the displayed fields use the
        // same value.
        val s = supplier
        v<View>(R.id.fragmentWhole_guestView).visibility = if (s == null) View.GONE else View.VISIBLE
        v<View>(R.id.fragmentWhole_guestSelect).visibility = if (s == null) View.VISIBLE else View.GONE
        if (s != null) {
            v<TextView>(R.id.fragmentWhole_guestName).text = s.cusname
            v<TextView>(R.id.fragmentWhole_guestWBalance).text = String.format("历史欠款:%s", s.wbalance)
            v<TextView>(R.id.fragmentWhole_guestTel).text = s.contactat
            v<TextView>(R.id.fragmentWhole_guestStore).text = s.shopname
        }
        adapter!!.notifyDataSetChanged()
        // Save and collect both need at least one group and a customer; otherwise both are
        // disabled.
        val ready = adapter!!.groups.isNotEmpty() && s != null
        v<View>(R.id.fragmentWhole_submit).isEnabled = ready
        v<View>(R.id.fragmentWhole_save).isEnabled = ready
    }

    /** 按铭牌价*折扣时才显示“一键折扣”。 */
    fun refreshDiscountVisibility() {
        // Switching mode resets every line. In tag-price mode the discount returns to 10.0 and the
        // unit price is rebuilt by the next refreshTotals. In wholesale mode the unit price
        // returns to retailpriceb, which drops any manual price. Callers need to run refreshTotals
        // afterwards so that money matches.
        v<View>(R.id.fragmentWhole_discount).visibility = if (retailMode) View.GONE else View.VISIBLE
        adapter!!.wholesale = retailMode
        for (g in adapter!!.groups) for (c in g.item ?: ArrayList()) {
            if (!retailMode) {
                c.price = c.retailprice
                c.discount = 10.0
            } else {
                c.price = c.retailpriceb
                c.tempPrice = c.retailpriceb
            }
        }
    }

    fun refreshSalerNames() {
        // A missing handler or guide shows as empty text.
        v<TextView>(R.id.fragmentWhole_outer).text = vip?.nickname ?: ""
        v<TextView>(R.id.fragmentWhole_saler).text = selectedVip?.nickname ?: ""
    }

    /** 经办人 / 导购列表（Whole/Operator）。kind 1 经办人，7 导购。 */
    fun loadVips(kind: Int) {
        // Only company and store are sent, so the same list serves both the handler and guide
        // choices.
        showProgress()
        val params = RequestParams(AppState.wholeOperatorUrl)
        params.addParameter("com", AppState.currentUser!!.company.toString())
        params.addParameter("st", AppState.currentUser!!.store.toString())
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject?) {
                if (result!!.getBoolean("success")) {
                    // A missing data array becomes an empty list, and the popup still opens.
                    vipList = AppState.gson.fromJson(result.toString(), TempVip::class.java).data ?: ArrayList()
                    showVipPopup(kind)
                } else showServerError(result.getString("msg"))
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) =
                    ToastUtils.showToast(context, 2, context!!.getString(R.string.netWrong))

            override fun onCancelled(cex: Callback.CancelledException?) {}

            override fun onFinished() = dismissProgress()
        })
    }

    fun showVipPopup(kind: Int) {
        // A new popup is built on each call, replacing the previous vipPopup.
        val view = LayoutInflater.from(context).inflate(R.layout.pop_recycle, null)
        vipPopup = CustomPopupWindow(context, view)
        val rv = view.findViewById<RecyclerView>(R.id.pop_recycle)
        rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val vipAdapter = VipSelectAdapter(context!!, object : VipSelectAdapter.VipSelectListener {
            override fun onSelected(vip: VipEntity) {
                vipPopup!!.dismiss()
                // Kind 1 replaces the handler; every other kind, including 7, replaces the guide.
                if (kind == 1) this@WholesaleFragment.vip = vip else selectedVip = vip
                refreshSalerNames()
            }
        })
        vipAdapter.list = vipList ?: ArrayList()
        rv.adapter = vipAdapter
        vipPopup!!.setOnDismissListener(WholeSaleFragmentDismissListener(this, 2))
        // The background is dimmed to half while the popup is open; dismissal is handled by
        // WholeSaleFragmentDismissListener with action 2.
        WindowUtil.setBackgroundAlpha(activity!!, 0.5f)
        vipPopup!!.showAtLocation(v<LinearLayout>(R.id.main), Gravity.BOTTOM, 0, 0)
    }

    /**
     * 数量 / 价格对话框。type 4 一组统一数量，6 一组统一价格或折扣，8 单价，10 折扣，37 整单折扣，其余为数量。
     * 确定由 DialogClickListener（来源 3）写回。
     */
    @SuppressLint("InflateParams")
    fun showQuantityDialog(groupPos: Int, childPos: Int, type: Int) {
        // The dialog and its views are created on the first call and reused, so the text watcher
        // is attached only once. Later calls only change the title, hint, text and confirm
        // listener.
        if (quantityDialog == null) {
            quantityDialog = Dialog(context!!)
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_num, null)
            quantityDialog!!.setContentView(view)
            quantityEdit = view.findViewById(R.id.dialog_num_et)
            quantityTitle = view.findViewById(R.id.dialog_num_title)
            quantitySure = view.findViewById(R.id.dialog_num_sure)
            view.findViewById<View>(R.id.dialog_num_cancel).setOnClickListener { quantityDialog!!.dismiss() }
            quantityEdit!!.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {}
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Confirm stays disabled while the field is empty.
                    quantitySure!!.isEnabled = !s.isNullOrEmpty()
                }
            })
        }
        val groups = adapter!!.groups
        when (type) {
            4 -> {
                quantityTitle!!.text = "一键数量"
                quantityEdit!!.hint = "请输入数量"
                quantityEdit!!.setText("")
            }
            6 -> {
                quantityTitle!!.text = if (!retailMode) "一键修改本商品折扣\n(5折就输入50，不打折输入100)" else "一键修改本商品批发价"
                quantityEdit!!.hint = if (!retailMode) "请输入折扣" else "请输入此次批发价"
                // In tag-price mode the field starts empty; in wholesale mode it is prefilled with
                // the group's retailpriceb.
                quantityEdit!!.setText(if (!retailMode) "" else groups[groupPos].retailpriceb)
            }
            8 -> {
                quantityTitle!!.text = "修改单价"
                quantityEdit!!.hint = "请输入单价"
                quantityEdit!!.setText(groups[groupPos].item!![childPos].tempPrice)
            }
            10 -> {
                quantityTitle!!.text = "修改折扣\n(5折就输入50，不打折输入100)"
                quantityEdit!!.hint = "请输入折扣"
                // The stored discount uses a 0–10 scale but the dialog uses 0–100, so 8.5 is shown
                // as "85.0".
                quantityEdit!!.setText((groups[groupPos].item!![childPos].discount * 10).toString())
            }
            37 -> {
                quantityTitle!!.text = "一键修改折扣\n(5折就输入50，不打折输入100)"
                quantityEdit!!.hint = "请输入折扣"
                quantityEdit!!.setText("")
            }
            else -> {
                quantityTitle!!.text = "编辑数量"
                quantityEdit!!.hint = "请输入数量"
                // The absolute value is shown, so a return line of -2 shows 2.
                quantityEdit!!.setText(abs(groups[groupPos].item!![childPos].num ?: 0).toString())
            }
        }
        // Types 4 and 9 accept whole numbers only; every other type also allows decimals. Type 9
        // has no branch above, so it gets the quantity title.
        quantityEdit!!.inputType = if (type != 4 && type != 9) InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        else InputType.TYPE_CLASS_NUMBER
        // The listener is replaced on each call, so confirm writes back using this call's type and
        // positions.
        quantitySure!!.setOnClickListener(DialogClickListener(this, type, groupPos, childPos, 3))
        // This is one-shot: after 400 ms the timer cancels itself and posts WholeRunnable action 6
        // to the UI thread. Nothing is posted if the fragment has lost its activity.
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                timer.cancel()
                activity?.runOnUiThread(WholeRunnable(this@WholesaleFragment, 6))
            }
        }, 400)
        quantityDialog!!.show()
    }

    /** 标记：特价 / 补货（ColorSizeTypeClickListener）与代卖 / 取消标记（ColorSizeTypeClickListenerAlt）。all 为整单。 */
    @SuppressLint("InflateParams")
    fun showSeasonPopup(groupPos: Int, childPos: Int, all: Boolean) {
        // A new popup is built on each call. Three season rows are hidden, and the remaining four
        // are relabelled as marking actions.
        val view = LayoutInflater.from(context).inflate(R.layout.pop_season, null)
        rightPanel = CustomPopupWindow(context, view)
        view.findViewById<View>(R.id.pop_season_firSec).visibility = View.GONE
        view.findViewById<View>(R.id.pop_season_firThird).visibility = View.GONE
        view.findViewById<View>(R.id.pop_season_ThirdFour).visibility = View.GONE
        // For whole-bill marking no line is passed; otherwise the line at groupPos/childPos must
        // exist.
        val line = if (all) null else adapter!!.groups[groupPos].item!![childPos]
        view.findViewById<TextView>(R.id.pop_season_spring).apply {
            text = "特价"
            // The last argument tells each listener which of its two actions to perform.
            setOnClickListener(ColorSizeTypeClickListener(this@WholesaleFragment, all, line, 0))
        }
        view.findViewById<TextView>(R.id.pop_season_summer).apply {
            text = "代卖"
            setOnClickListener(ColorSizeTypeClickListenerAlt(this@WholesaleFragment, all, line, 0))
        }
        view.findViewById<TextView>(R.id.pop_season_autumn).apply {
            text = "补货"
            setOnClickListener(ColorSizeTypeClickListener(this@WholesaleFragment, all, line, 1))
        }
        view.findViewById<TextView>(R.id.pop_season_winter).apply {
            text = "取消标记"
            setOnClickListener(ColorSizeTypeClickListenerAlt(this@WholesaleFragment, all, line, 1))
        }
        view.findViewById<TextView>(R.id.pop_season_all).apply {
            text = "取消"
            setOnClickListener { rightPanel!!.dismiss() }
        }
        rightPanel!!.setOnDismissListener(WholeSaleFragmentDismissListener(this, 0))
        WindowUtil.setBackgroundAlpha(activity!!, 0.5f)
        rightPanel!!.showAtLocation(v<LinearLayout>(R.id.main), Gravity.BOTTOM, 0, 0)
    }

    /** 有默认模板时取挂单明细（Whole/Detail → InStoreInfoCallback → 模板 → 打印），否则提示去设置。 */
    fun checkPrintTemplate() {
        // A default mode of 0 means no ticket template has been chosen. The user is sent to pick
        // one, and no request is made.
        if (AppPrefs.getDefaultMode(context!!) == 0) {
            org.xutils.db.table.AppHelpers.pickDefaultTicketMode(activity)
            return
        }
        showProgress()
        val params = RequestParams(AppState.wholeDetailUrl)
        GoodsUtils.addCompanyParam(AppState.currentUser, params, "company")
        // The bill id sent here is pendingVipId, which must be set before printing.
        params.addBodyParameter("wid", pendingVipId.toString())
        x.http().post(params, InStoreInfoCallback(this))
    }

    fun connectPrinter(code: Int, device: BluetoothDevice?) = connectDevice(code, device)

    /** 在后台线程连接打印机（SPP），写入小票：单头文字、收款码、单据二维码。 */
    @SuppressLint("MissingPermission")
    fun connectDevice(code: Int, device: BluetoothDevice?) {
        // The receipt text is built on the calling thread before the worker starts, so it reflects
        // the fields at call time. The byte arrays are read later, inside the thread.
        val text = receiptText()
        Thread {
            try {
                // Any ongoing discovery is cancelled before connecting; a device without a
                // Bluetooth adapter skips this step.
                BluetoothAdapter.getDefaultAdapter()?.cancelDiscovery()
                val socket = device!!.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))
                // use closes the socket whether writing finishes or throws.
                socket.use {
                    socket.connect()
                    val out = socket.outputStream
                    // A fixed two-byte prefix goes first, then the text encoded as GBK, so the
                    // Chinese characters reach the printer in that encoding.
                    out.write(byteArrayOf(0x1b, 0x40))
                    out.write(text.toByteArray(Charset.forName("GBK")))
                    for (bytes in listOf(headerBytes, bodyBytes, footerBytes, footerImage, barcodeBytes)) if (bytes != null) out.write(bytes)
                    // Three line feeds follow the content.
                    out.write("\n\n\n".toByteArray())
                    out.flush()
                }
                activity?.runOnUiThread { ToastUtils.showToast(context, 1, "打印完成") }
            } catch (e: Exception) {
                activity?.runOnUiThread { ToastUtils.showToast(context, 2, "请靠近或打开蓝牙打印机，再重试") }
            }
        }.start()
    }

    /**
     * Prints a header line with receiptNote. The customer and amount lines appear only when
     * inStore is set. Then comes one line per entry in goods: code, colour, size, "x" and num,
     * then price. Null pieces print as empty, and with no goods only the header remains.
     */
    private fun receiptText(): String {
        val b = StringBuilder()
        val bill = inStore
        b.append("批发单 ").append(receiptNote ?: "").append('\n')
        if (bill != null) {
            b.append("客户：").append(bill.cusname ?: "").append(' ').append(bill.shopname ?: "").append('\n')
            b.append("金额：").append(bill.money ?: "").append('\n')
        }
        for (g in goods ?: ArrayList()) {
            b.append(g.commcode ?: "").append(' ').append(g.colorname ?: "").append(' ').append(g.sizename ?: "")
                    .append(" x").append(g.num ?: "").append(' ').append(g.price ?: "").append('\n')
        }
        return b.toString()
    }
}
