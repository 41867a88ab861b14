/*
 * Wholesale checkout screen. It reads the customer, cashier, guide, bill state and bill number
 * from the starting intent. It then keeps the paid, still-due and change labels in step as the
 * cash, POS, WeChat, Alipay, wallet, bargain and other-money fields are edited. refreshTotals
 * recomputes everything from the amount, paidTotal, dueTotal and debtDeduction helpers, which read
 * the edit fields directly, so each figure comes fresh from the screen rather than from stored
 * totals. The companion helpers prepare printing: checkPrinterSetting resolves the saved Bluetooth
 * printer and requests the bill detail, and loadCompanyData requests the receipt template.
 * printTicket writes the text and any prepared image bytes to the connected socket and reports
 * through payHandler or retryHandler.
 */
package cn.nornefen.yunsung.activity.whole.wholesale

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.labelprint.PairedDeviceStore
import app.shopaccount.SaleMoneyCheckListener
import app.util.AppPrefs
import app.util.AppState
import app.util.MoneyFormatter
import app.util.TipDialogs
import app.util.ToastUtils
import app.util.WindowUtil
import app.wholesale.MoneyPayModeClickListener
import app.wholesale.MoneyTextWatcher
import app.wholesale.PayModeCallback
import app.wholesale.SaleMoneyClickListener
import app.wholesale.WholeMoneyBargainWatcher
import app.wholesale.WholeMoneyHandlerCallback
import app.wholesale.WholeMoneyOtherWatcher
import app.wholesale.WholeMoneyPrintCallback
import app.wholesale.WholeMoneyPrintCallbackB
import app.wholesale.WholeMoneyRequestCallback
import app.widget.CustomPopupWindow
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.VipSelectAdapter
import cn.nornefen.yunsung.activity.bluetooth.BasePrintActivity2
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.InStoreEntity
import cn.nornefen.yunsung.entity.ModeEntity
import cn.nornefen.yunsung.entity.State
import cn.nornefen.yunsung.entity.SupplierEntity
import cn.nornefen.yunsung.entity.TempVip
import cn.nornefen.yunsung.entity.VipEntity
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x
import java.nio.charset.Charset

/**
 * 批发收款：现金 / POS / 微信 / 支付宝 / 白条（客户可用额度内）/ 抹零 / 其他费用，出库（Whole/NewBill sts=3，
 * 改单时 Whole/Redo），可打印批发小票。商品由 GoodsCache.goodsList 带入。
 */
class ActivityWholeMoney : BasePrintActivity2() {

    companion object {
        const val NONE = 0

        /** 默认蓝牙打印机存在时取单据明细去打印，否则提示设置打印机。 */
        fun checkPrinterSetting(activity: ActivityWholeMoney) {
            // With no saved print address the confirm dialog is shown and no request is made.
            val address = AppPrefs.getPrintAddress(activity.context)
            if (address == "") {
                TipDialogs.showCustomConfirm(activity.context, "还没设置默认打印机，是否前去设置？", "取消", WholeMoneyPrintCallback(activity))
                return
            }
            // The saved address must still match a paired device; the first match becomes
            // printerDevice, and a missing match stops here with a second dialog.
            activity.printerDevice = PairedDeviceStore.getPairedDevices().firstOrNull { it.address == address }
            if (activity.printerDevice == null) {
                TipDialogs.showCustomConfirm(activity.context, "匹配设备出现异常，是否前往重新设置?", "取消", WholeMoneyPrintCallbackB(activity))
                return
            }
            // The bill detail is fetched only once a device is found, keyed by company and
            // warehouseId, and the reply goes to WholeMoneyRequestCallback.
            activity.showLoadingDialog()
            val params = RequestParams(AppState.wholeDetailUrl)
            params.addBodyParameter("company", AppState.currentUser!!.company.toString())
            params.addBodyParameter("wid", activity.warehouseId.toString())
            x.http().post(params, WholeMoneyRequestCallback(activity))
        }

        /** 取默认小票模板（收款码等），PayModeCallback 生成图片后打印。 */
        fun loadCompanyData(activity: ActivityWholeMoney) {
            // billId takes the warehouseId value before the request, which asks for the template
            // whose id is the default mode saved in preferences.
            activity.billId = activity.warehouseId
            val params = RequestParams(AppState.retailPrintTemplateListUrl)
            params.addBodyParameter("Company", AppState.currentUser!!.company.toString())
            params.addBodyParameter("id", AppPrefs.getDefaultMode(activity.context).toString())
            x.http().post(params, PayModeCallback(activity))
        }

        /** 各收款方式加抹零超出应收时，先从白条里减去超出的部分。 */
        fun reduceOverpayment(activity: ActivityWholeMoney) {
            // The bargain counts on the paid side here. For example, due 100, cash 80, wallet 30
            // and bargain 0 give over = 10, so the wallet field is rewritten to 20. With a wallet
            // of only 6 it is set to 0 and the remaining 4 shows as change. The 0.005 margin
            // ignores floating-point residue below half a cent.
            val over = activity.paidTotal() + activity.amount(R.id.sale_money_bargain) - activity.dueTotal()
            val wallet = activity.amount(R.id.sale_money_wallet)
            if (over > 0.005 && wallet > 0) {
                val rest = if (wallet - over > 0) wallet - over else 0.0
                activity.findViewById<EditText>(R.id.sale_money_wallet).setText(MoneyFormatter.formatMoney(rest))
            }
        }
    }

    // 1：改单（带 "old"），出库后以结果 1 返回
    @JvmField var printStatus = 0
    /**
     * Counts finished tickets, raised in printTicket; when an existing bill is being edited it
     * also decides whether debtDeduction applies.
     */
    var printedCount = 0
    var retryCount = 1
    var currentState: State? = null
    val state get() = currentState
    var supplier: SupplierEntity? = null
    var cashierVip: VipEntity? = null
    var guideVip: VipEntity? = null
    var billNo: String? = null
    var vipList: ArrayList<VipEntity>? = null
    private var vipPopup: CustomPopupWindow? = null
    // 白条最多可用：授信额度 − 历史欠款
    var maxAmount = 0.0
    // 打印
    var htmlIndex: Int? = null
    var warehouseId: Int? = null
    var billId: Int? = null
    var inStoreEntity: InStoreEntity? = null
    var goodsList: ArrayList<GoodsEntity>? = null
    var selectedMode: ModeEntity? = null
    var aliPayData: ByteArray? = null
    var weChatPayData: ByteArray? = null
    var otherPayData: ByteArray? = null
    var payCodeData: ByteArray? = null
    var infoCodeData: ByteArray? = null
    var infoCodeBitmap: Bitmap? = null
    @JvmField var printerDevice: BluetoothDevice? = null
    /**
     * Alias of printerDevice: both names read and write the same field.
     */
    var bluetoothDevice: BluetoothDevice?
        get() = printerDevice
        set(value) {
            printerDevice = value
        }
    var printThread: Thread? = null
    /**
     * payHandler and retryHandler share the same callback class and differ only in the second
     * argument, 0 and 1.
     */
    val payHandler = Handler(WholeMoneyHandlerCallback(this, 0))
    private val retryHandler = Handler(WholeMoneyHandlerCallback(this, 1))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sale_money)
        setStatusBarColor(this, R.color.colorHead)
        supplier = intent.getSerializableExtra("sp") as SupplierEntity?
        cashierVip = intent.getSerializableExtra("saler") as VipEntity?
        guideVip = intent.getSerializableExtra("guider") as VipEntity?
        currentState = intent.getSerializableExtra("state") as State?
        billNo = intent.getStringExtra("billNo")
        retryCount = intent.getIntExtra("rp", 1)
        if (intent.getSerializableExtra("old") != null) printStatus = 1
        val s = supplier
        if (s != null) {
            // Unparsable credit or balance values read as 0 and a negative result is clamped. For
            // example, credit 5000 and wbalance 1200 give 3800, while a wbalance of 6000 gives 0.
            maxAmount = (s.credit?.toDoubleOrNull() ?: 0.0) - (s.wbalance?.toDoubleOrNull() ?: 0.0)
            if (maxAmount < 0) maxAmount = 0.0
        }
        findViewById<TextView>(R.id.sale_money_money).text = currentState?.realMoney ?: "0.00"
        findViewById<TextView>(R.id.sale_money_bill).text = billNo ?: ""
        findViewById<TextView>(R.id.sale_money_walletTitle).text = "白条（可用 ${MoneyFormatter.formatMoney(maxAmount)}）"
        // Without a customer the wallet row is hidden and maxAmount stays at 0.
        findViewById<View>(R.id.sale_money_walletView).visibility = if (s == null) View.GONE else View.VISIBLE
        findViewById<View>(R.id.sale_money_vipView).visibility = View.GONE
        findViewById<TextView>(R.id.sale_money_cashier).text = cashierVip?.nickname ?: ""
        findViewById<View>(R.id.sale_money_outStock).visibility = View.GONE

        findViewById<View>(R.id.sale_money_close).setOnClickListener(SaleMoneyClickListener(this, SaleMoneyClickListener.CLICK_BACK))
        findViewById<View>(R.id.sale_money_debtImg).setOnClickListener(SaleMoneyClickListener(this, SaleMoneyClickListener.CLICK_OTHER_MONEY))
        findViewById<View>(R.id.sale_money_posView).setOnClickListener(SaleMoneyClickListener(this, SaleMoneyClickListener.CLICK_POS_CH))
        findViewById<View>(R.id.sale_money_aliPayView).setOnClickListener(SaleMoneyClickListener(this, SaleMoneyClickListener.CLICK_ALI_CH))
        findViewById<View>(R.id.sale_money_sure).setOnClickListener(SaleMoneyClickListener(this, 5))
        findViewById<View>(R.id.sale_money_cashier).setOnClickListener(MoneyPayModeClickListener(this, 0))
        findViewById<View>(R.id.sale_money_cashView).setOnClickListener(MoneyPayModeClickListener(this, 1))
        findViewById<View>(R.id.sale_money_weChatView).setOnClickListener(MoneyPayModeClickListener(this, 2))
        findViewById<View>(R.id.sale_money_walletView).setOnClickListener(MoneyPayModeClickListener(this, 3))
        // All five pay-mode checkboxes share one listener mode, 2.
        for (id in intArrayOf(R.id.sale_money_cashCh, R.id.sale_money_posCh, R.id.sale_money_weChatCh, R.id.sale_money_aliPayCh, R.id.sale_money_walletCh)) {
            findViewById<CheckBox>(id).setOnCheckedChangeListener(SaleMoneyCheckListener(this, 2))
        }
        // The four plain amount fields only trigger a recount on each change; the wallet, bargain
        // and other-money fields get their own watcher classes instead.
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = refreshTotals()
            override fun afterTextChanged(s: Editable?) {}
        }
        for (id in intArrayOf(R.id.sale_money_cash, R.id.sale_money_pos, R.id.sale_money_weChat, R.id.sale_money_aliPay)) {
            findViewById<EditText>(id).addTextChangedListener(watcher)
        }
        findViewById<EditText>(R.id.sale_money_wallet).addTextChangedListener(MoneyTextWatcher(this))
        findViewById<EditText>(R.id.sale_money_bargain).addTextChangedListener(WholeMoneyBargainWatcher(this))
        findViewById<EditText>(R.id.sale_money_otherMoney).addTextChangedListener(WholeMoneyOtherWatcher(this))
        // First pass, so the labels and the confirm button match the prefilled amount before any
        // input.
        refreshTotals()
    }

    /**
     * Reads a field as a number. Empty text or a lone dot gives 0, and a leading dot gets a zero
     * prefix, so ".5" reads as 0.5. Anything still unparsable also counts as 0, so callers never
     * get an exception from bad input.
     */
    fun amount(id: Int): Double {
        val s = findViewById<EditText>(id).text.toString()
        return if (s.isEmpty() || s == ".") 0.0 else s.replaceFirst(".", if (s.startsWith(".")) "0." else ".").toDoubleOrNull() ?: 0.0
    }

    /**
     * Sum of every payment source, including the debt deduction; the bargain is left out here and
     * is subtracted from the due side in refreshTotals.
     */
    fun paidTotal() = amount(R.id.sale_money_cash) + amount(R.id.sale_money_pos) + amount(R.id.sale_money_weChat) +
            amount(R.id.sale_money_aliPay) + amount(R.id.sale_money_wallet) + debtDeduction()

    /** 欠款余额抵扣（勾选、余额为负）：余额与本次金额中较小者，与 SaleMoneyClickListener 出库时记入白条的相同。 */
    fun debtDeduction() = (supplier?.wbalance?.toDoubleOrNull() ?: 0.0).let { b ->
        if (b < 0 && findViewById<View>(R.id.sale_money_debtImg).isSelected && (printStatus == 0 || printedCount == 1)) minOf(-b, maxOf(dueTotal(), 0.0)) else 0.0 }

    /**
     * Amount due before the bargain: the bill's realMoney (0 when missing or unparsable) plus the
     * other-money field.
     */
    fun dueTotal() = (currentState?.realMoney?.toDoubleOrNull() ?: 0.0) + amount(R.id.sale_money_otherMoney)

    /** 已收、还需、找零；收够应收才能出库。 */
    fun refreshTotals() {
        // Worked case: due 100, bargain 5 and paid 90 give need 5 and change 0, and the confirm
        // button stays disabled because 90.005 is below 95. At paid 96, need is 0, change is 1 and
        // the button is enabled.
        val due = dueTotal() - amount(R.id.sale_money_bargain)
        val paid = paidTotal()
        findViewById<TextView>(R.id.sale_money_pay).text = MoneyFormatter.formatMoney(paid)
        findViewById<TextView>(R.id.sale_money_need).text = MoneyFormatter.formatMoney(if (due - paid > 0) due - paid else 0.0)
        findViewById<TextView>(R.id.sale_money_change).text = MoneyFormatter.formatMoney(if (paid - due > 0) paid - due else 0.0)
        // The 0.005 tolerance lets an exact payment pass despite floating-point sums.
        findViewById<View>(R.id.sale_money_sure).isEnabled = paid + 0.005 >= due
    }

    /**
     * Both aliases recompute through refreshTotals.
     */
    fun autoRefresh() = refreshTotals()

    fun refreshMoney() = refreshTotals()

    /** 收银员列表（Whole/Operator）。 */
    fun loadVips(kind: Int) {
        // Requests operators for the user's company and store. On success, vipList is replaced
        // (empty when data is missing) and the picker opens with the same kind; a failed reply
        // goes to handleLoginError with the server message.
        showLoadingDialog()
        val params = RequestParams(AppState.wholeOperatorUrl)
        params.addParameter("com", AppState.currentUser!!.company.toString())
        params.addParameter("st", AppState.currentUser!!.store.toString())
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject?) {
                if (result!!.getBoolean("success")) {
                    vipList = AppState.gson.fromJson(result.toString(), TempVip::class.java).data ?: ArrayList()
                    showVipPopup(kind)
                } else handleLoginError(result.getString("msg"))
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) =
                    ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))

            override fun onCancelled(cex: Callback.CancelledException?) {}

            // Runs after success or error alike, so the loading dialog closes either way.
            override fun onFinished() = dismissLoadingDialog()
        })
    }

    fun showVipPopup(kind: Int) {
        val view = LayoutInflater.from(this).inflate(R.layout.pop_recycle, null)
        vipPopup = CustomPopupWindow(this, view)
        val rv = view.findViewById<RecyclerView>(R.id.pop_recycle)
        rv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val adapter = VipSelectAdapter(this, object : VipSelectAdapter.VipSelectListener {
            override fun onSelected(vip: VipEntity) {
                vipPopup!!.dismiss()
                // Kind 7 sets the cashier and any other kind sets the guide; the label always
                // shows the cashier, so choosing a guide leaves it unchanged.
                if (kind == 7) cashierVip = vip else guideVip = vip
                findViewById<TextView>(R.id.sale_money_cashier).text = cashierVip?.nickname ?: ""
            }
        })
        adapter.list = vipList ?: ArrayList()
        rv.adapter = adapter
        // The screen is dimmed to half alpha while the popup shows and restored when it is
        // dismissed.
        vipPopup!!.setOnDismissListener { WindowUtil.setBackgroundAlpha(this, 1f) }
        WindowUtil.setBackgroundAlpha(this, 0.5f)
        vipPopup!!.showAtLocation(findViewById<View>(R.id.main), Gravity.BOTTOM, 0, 0)
    }

    /**
     * Both entry points pass the same arguments straight to connectDevice.
     */
    fun printReceipt(code: Int, device: BluetoothDevice?) = connectDevice(code, device)

    fun printWithDevice(code: Int, device: BluetoothDevice?) = connectDevice(code, device)

    /** 单据文字（inStoreEntity + goodsList）、收款码与单据二维码。 */
    override fun printTicket(socket: BluetoothSocket?, requestCode: Int) {
        // A missing socket sends message 0 to retryHandler and prints nothing.
        if (socket == null) {
            retryHandler.sendEmptyMessage(0)
            return
        }
        val e = inStoreEntity
        val text = StringBuilder()
        text.append("批发单 ").append(billNo ?: "").append('\n')
        // The customer and money lines appear only once bill detail is present in inStoreEntity;
        // missing fields print as empty text.
        if (e != null) {
            text.append("客户：").append(e.cusname ?: "").append(' ').append(e.shopname ?: "").append('\n')
            text.append("金额：").append(e.money ?: "").append("  已付：").append(e.pay ?: "").append('\n')
        }
        val out = socket.outputStream
        out.write(byteArrayOf(0x1b, 0x40))
        // The text is encoded as GBK for the printer; image payloads follow as-is in a fixed
        // order, and any that were never prepared are skipped.
        out.write(text.toString().toByteArray(Charset.forName("GBK")))
        for (bytes in listOf(aliPayData, weChatPayData, otherPayData, payCodeData, infoCodeData)) if (bytes != null) out.write(bytes)
        out.write("\n\n\n".toByteArray())
        out.flush()
        // The count rises only after every write and the flush have returned; message 2 then goes
        // to payHandler on the UI thread.
        printedCount++
        runOnUiThread { payHandler.sendEmptyMessage(2) }
    }
}
