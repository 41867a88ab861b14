/*
 * Collects payment for a retail sale. onCreate reads the bill state, member, voucher, guide, award
 * and goods from the intent. The amount boxes drive refreshMoney, which shows paid, still-due and
 * change, and enables the confirm button once the payment covers the bill. pay posts everything to
 * AppState.retailSaleUrl. On success, printBill looks for the saved printer among bonded Bluetooth
 * devices and fetches the ticket; connectDevice from BasePrintActivity then hands the socket to
 * printTicket. Without a printer, or if the ticket fetch fails, the screen closes through
 * finishPaid at once; after printing it closes the same way.
 */
package cn.nornefen.yunsung.activity.sale

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import app.sale.listeners.SaleMoneyWatcher
import app.sale.listeners.SaleMoneysCashClickListener
import app.sale.listeners.SaleMoneysHandlerCallback
import app.sale.listeners.SaleMoneysListener
import app.sale.listeners.SaleMoneysPayClickListener
import app.sale.listeners.WalletTextWatcher
import app.shopaccount.SaleMoneyCheckListener
import app.util.AppPrefs
import app.util.AppState
import app.util.MoneyFormatter
import app.util.TipDialogs
import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.bluetooth.BasePrintActivity
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.State
import cn.nornefen.yunsung.entity.VipEntity
import cn.nornefen.yunsung.entity.VoucherEntity
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x
import java.nio.charset.Charset

/**
 * 零售收款：现金 / POS / 微信 / 支付宝 / 电子钱包 / 抹零，提交零售单（retail/sale），有默认打印机时打印小票，
 * 完成后广播 "refeshSaleMoney" 并以结果 1 返回。
 */
class ActivitySaleMoneys : BasePrintActivity() {

    var state: State? = null
    /**
     * Both getters return state itself, so they always match it.
     */
    val currentState: State? get() = state
    val realMoney: State? get() = state
    var vip: VipEntity? = null
    var voucher: VoucherEntity? = null
    var guide: VipEntity? = null
    var award = 0.0
    var goods = ArrayList<GoodsEntity>()
    // 会员的电子钱包余额；没有会员时为 null
    var wallet: String? = null
    /**
     * Set by printBill to the bonded device whose address matches the saved printer, or to null.
     */
    var bluetoothDevice: BluetoothDevice? = null
    /**
     * Holds the decoded ticket text. When it is non-null and the confirm button is hidden,
     * onBackPressed knows the sale is saved and printing has started.
     */
    var printText: String? = null
    /**
     * printTicket sends message 1 here when there is no socket or no ticket text.
     */
    val handler = Handler(SaleMoneysHandlerCallback(this, 1))


    /**
     * Looks the view up on every call; no reference is cached.
     */
    private fun edit(id: Int) = findViewById<EditText>(id)

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sale_money)
        setStatusBarColor(this, R.color.colorHead)
        // A missing extra gives null; an extra of another type throws ClassCastException.
        state = intent.getSerializableExtra("stat") as State?
        vip = intent.getSerializableExtra("vip") as VipEntity?
        voucher = intent.getSerializableExtra("voucher") as VoucherEntity?
        guide = intent.getSerializableExtra("guide") as VipEntity?
        award = intent.getDoubleExtra("award", 0.0)
        // Without goods the list is empty, and pay then sends an empty item string.
        goods = (intent.getSerializableExtra("data") as ArrayList<GoodsEntity>?) ?: ArrayList()
        wallet = vip?.wallet

        findViewById<TextView>(R.id.sale_money_money).text = state?.realMoney ?: "0.00"
        // wallet is null when there is no member, or when the member has no wallet; the wallet row
        // is then hidden.
        findViewById<View>(R.id.sale_money_walletView).visibility = if (wallet == null) View.GONE else View.VISIBLE
        findViewById<View>(R.id.sale_money_vipView).visibility = if (vip == null) View.GONE else View.VISIBLE
        if (vip != null) findViewById<TextView>(R.id.sale_money_walletTitle).text = "电子钱包（余额 $wallet）"
        findViewById<TextView>(R.id.sale_money_guide).text = guide?.nickname ?: ""

        findViewById<View>(R.id.sale_money_close).setOnClickListener(SaleMoneysPayClickListener(this, 0))
        findViewById<View>(R.id.sale_money_posView).setOnClickListener(SaleMoneysPayClickListener(this, 1))
        findViewById<View>(R.id.sale_money_aliPayView).setOnClickListener(SaleMoneysPayClickListener(this, 2))
        findViewById<View>(R.id.sale_money_sure).setOnClickListener(SaleMoneysPayClickListener(this, 3))
        findViewById<View>(R.id.sale_money_cashView).setOnClickListener(SaleMoneysCashClickListener(this, 0))
        findViewById<View>(R.id.sale_money_weChatView).setOnClickListener(SaleMoneysCashClickListener(this, 1))
        findViewById<View>(R.id.sale_money_walletView).setOnClickListener(SaleMoneysCashClickListener(this, 2))
        // All five payment checkboxes share one listener class with selector 1.
        for (id in intArrayOf(R.id.sale_money_cashCh, R.id.sale_money_posCh, R.id.sale_money_weChatCh, R.id.sale_money_aliPayCh, R.id.sale_money_walletCh)) {
            findViewById<CheckBox>(id).setOnCheckedChangeListener(SaleMoneyCheckListener(this, 1))
        }
        // One watcher serves the four plain amount boxes and recomputes on every keystroke; the
        // wallet and discount boxes get their own watchers.
        val refresh = object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = refreshMoney()
            override fun afterTextChanged(s: android.text.Editable?) {}
        }
        for (id in intArrayOf(R.id.sale_money_cash, R.id.sale_money_pos, R.id.sale_money_weChat, R.id.sale_money_aliPay)) {
            edit(id).addTextChangedListener(refresh)
        }
        edit(R.id.sale_money_wallet).addTextChangedListener(WalletTextWatcher(this))
        edit(R.id.sale_money_bargain).addTextChangedListener(SaleMoneyWatcher(this))
        // Runs once so the totals show before any input.
        refreshMoney()
    }

    private fun amount(id: Int): Double {
        val s = edit(id).text.toString()
        return if (s.isEmpty() || s == ".") 0.0 else s.toDouble()
    }

    /** 已收 = 各方式之和；还需 = 实收 − 抹零 − 已收（不小于 0）；找零 = 超出部分。 */
    fun refreshMoney() {
        // A missing or unparsable realMoney counts as 0.
        val real = state?.realMoney?.toDoubleOrNull() ?: 0.0
        val paid = amount(R.id.sale_money_cash) + amount(R.id.sale_money_pos) + amount(R.id.sale_money_weChat) +
                amount(R.id.sale_money_aliPay) + amount(R.id.sale_money_wallet)
        // Example: real 100 with discount 5 gives due 95. Cash 50 plus WeChat 50 gives paid 100,
        // so need shows 0 and change shows 5.
        val due = real - amount(R.id.sale_money_bargain)
        findViewById<TextView>(R.id.sale_money_pay).text = MoneyFormatter.format(paid)
        findViewById<TextView>(R.id.sale_money_need).text = MoneyFormatter.format(if (due - paid > 0) due - paid else 0.0)
        findViewById<TextView>(R.id.sale_money_change).text = MoneyFormatter.format(if (paid - due > 0) paid - due else 0.0)
        // Half a cent of slack lets a sum like 94.9999999, produced by floating-point addition,
        // still enable the button for a due of 95.
        findViewById<View>(R.id.sale_money_sure).isEnabled = paid + 0.005 >= due
    }

    /** 提交零售单。item 每行 "citem,num,price,guide,prom"，行间以 @ 分隔。 */
    fun pay(remark: String) {
        val user = AppState.currentUser!!
        val items = StringBuilder()
        for (g in goods) {
            // Goods with a null item list add nothing. An @ goes before every line except the
            // first.
            for (cs in g.item ?: ArrayList()) {
                if (items.isNotEmpty()) items.append("@")
                // Price prefers priceC. Guide prefers the line's own guide, then the screen's
                // guide, then 0. The promotion id is 0 when there is no current promotion. Two
                // lines give, e.g., 101,2,59.0,7,0@102,1,30.0,7,3.
                items.append("${cs.citem},${cs.num},${cs.priceC ?: cs.price},${cs.guide?.id ?: guide?.id ?: 0},${cs.currentProm?.id ?: 0}")
            }
        }
        val params = RequestParams(AppState.retailSaleUrl)
        params.addBodyParameter("com", user.company.toString())
        params.addBodyParameter("tkn", user.token ?: "")
        params.addBodyParameter("st", user.store.toString())
        params.addBodyParameter("act", user.id.toString())
        // An absent member, guide or voucher is sent as an empty string.
        params.addBodyParameter("vip", vip?.id?.toString() ?: "")
        params.addBodyParameter("guide", guide?.id?.toString() ?: "")
        params.addBodyParameter("voucher", voucher?.id?.toString() ?: "")
        params.addBodyParameter("award", award.toString())
        params.addBodyParameter("money", state?.realMoney ?: "0.00")
        params.addBodyParameter("cash", amount(R.id.sale_money_cash).toString())
        params.addBodyParameter("pos", amount(R.id.sale_money_pos).toString())
        params.addBodyParameter("wechat", amount(R.id.sale_money_weChat).toString())
        params.addBodyParameter("alipay", amount(R.id.sale_money_aliPay).toString())
        params.addBodyParameter("wallet", amount(R.id.sale_money_wallet).toString())
        params.addBodyParameter("bargain", amount(R.id.sale_money_bargain).toString())
        // Change is sent as the text refreshMoney last displayed, in MoneyFormatter's format,
        // rather than being recomputed.
        params.addBodyParameter("change", findViewById<TextView>(R.id.sale_money_change).text.toString())
        // The passed remark comes first, with the typed note appended directly after it.
        params.addBodyParameter("rmk", remark + edit(R.id.sale_money_note).text.toString())
        params.addBodyParameter("item", items.toString())
        // Disabled for the whole request so a second tap can't submit twice. Only a rejected sale
        // or a network error turns it back on.
        findViewById<View>(R.id.sale_money_sure).isEnabled = false
        showLoadingDialog()
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject?) {
                if (result!!.getBoolean("success")) {
                    ToastUtils.showToast(context, 1, "收款成功")
                    // The response's data field is used as the bill number for the ticket request.
                    printBill(result.optString("data"))
                } else {
                    findViewById<View>(R.id.sale_money_sure).isEnabled = true
                    // handleLoginError receives the server message for a rejected sale.
                    handleLoginError(result.getString("msg"))
                }
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                findViewById<View>(R.id.sale_money_sure).isEnabled = true
                ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
            }

            override fun onCancelled(cex: Callback.CancelledException?) {}

            // Runs after success, failure and error alike, so the loading dialog always closes.
            override fun onFinished() {
                dismissLoadingDialog()
            }
        })
    }

    /** 没有默认打印机时直接结束；否则取小票文字（Base64）后连接打印机。 */
    @SuppressLint("MissingPermission")
    private fun printBill(billNo: String) {
        val address = AppPrefs.getPrintAddress(context)
        val adapter = BluetoothAdapter.getDefaultAdapter()
        // No saved address, or no Bluetooth adapter on the device (getDefaultAdapter returns
        // null), gives null. Only devices that are already bonded are searched.
        bluetoothDevice = if (address.isEmpty() || adapter == null) null
        else adapter.bondedDevices.firstOrNull { it.address == address }
        // With no matching printer the sale is done, and the screen closes without printing.
        if (bluetoothDevice == null) {
            finishPaid()
            return
        }
        val params = RequestParams(AppState.retailPrintUrl)
        params.addBodyParameter("id", billNo)
        params.addBodyParameter("t", "1")
        x.http().post(params, object : Callback.CommonCallback<String> {
            override fun onSuccess(result: String?) {
                // A null body decodes as an empty ticket. The bytes are read as UTF-8 here and
                // re-encoded as GBK in printTicket.
                printText = String(android.util.Base64.decode(result ?: "", android.util.Base64.DEFAULT), Charsets.UTF_8)
                sendToDevice(AppPrefs.requestCode, bluetoothDevice)
            }

            // The sale is already saved, so a failed ticket fetch still closes the screen.
            override fun onError(ex: Throwable?, isOnCallback: Boolean) = finishPaid()

            override fun onCancelled(cex: Callback.CancelledException?) {}

            override fun onFinished() {}
        })
    }

    fun sendToDevice(code: Int, device: BluetoothDevice?) {
        // Hiding the confirm button also marks, for onBackPressed, that printing has begun.
        findViewById<View>(R.id.sale_money_sure).visibility = View.GONE
        connectDevice(code, device)
    }

    override fun printTicket(socket: BluetoothSocket?, requestCode: Int) {
        // A null socket or missing text reports through handler message 1 and leaves the screen
        // open.
        if (socket == null || printText == null) {
            handler.sendEmptyMessage(1)
            return
        }
        val out = socket.outputStream
        // 0x1b 0x40 is ESC @, the ESC/POS printer reset, and is sent before the GBK-encoded text.
        // Three newlines follow to feed the paper out.
        out.write(byteArrayOf(0x1b, 0x40))
        out.write(printText!!.toByteArray(Charset.forName("GBK")))
        out.write("\n\n\n".toByteArray())
        out.flush()
        // runOnUiThread posts finishPaid to the main thread, whichever thread runs printTicket.
        runOnUiThread { finishPaid() }
    }

    fun finishPaid() {
        // Receivers must listen for this exact action string.
        sendBroadcast(Intent("refeshSaleMoney"))
        setResult(1)
        finish()
    }

    override fun onBackPressed() {
        // Both conditions hold only after a successful sale has reached printing, so the user is
        // asked whether to reprint instead of leaving. SaleMoneysListener handles the answer.
        if (findViewById<View>(R.id.sale_money_sure).visibility == View.GONE && printText != null) {
            TipDialogs.showCustomConfirm(context, "小票未打印，是否重新打印？", "取消", SaleMoneysListener(this))
            return
        }
        super.onBackPressed()
    }
}
