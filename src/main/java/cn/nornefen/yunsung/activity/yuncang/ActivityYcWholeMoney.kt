/*
 * Lets a cashier settle a wholesale bill by spreading its amount over cash, POS, WeChat, Alipay,
 * wallet and bargain fields, post the stock-out, and then optionally print a ticket over
 * Bluetooth. onCreate reads the bill number, customer, shop, state and goods from the intent and
 * attaches watchers. Each edit of the cash, POS, WeChat or Alipay field runs adjustOverpay and
 * then refreshTotals; refreshTotals enables the two submit buttons only once state.realMoney is
 * covered. submitOrder posts the amounts and items, and on success a dialog can lead through
 * checkPrinter and fetchPrintData to connectDevice, with printTicket writing printContent to the
 * socket. Finished and cancelled paths broadcast "wholeScanId" with type 2 and close through
 * onBackPressed.
 */
package cn.nornefen.yunsung.activity.yuncang

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.adapter.VipListAdapter2
import cn.nornefen.yunsung.activity.bluetooth.ActivityPrintSetting
import cn.nornefen.yunsung.activity.bluetooth.BasePrintActivity2
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.State
import cn.nornefen.yunsung.entity.SupplierEntity
import cn.nornefen.yunsung.entity.VipEntity

import app.labelprint.PairedDeviceStore
import app.listeners.MoneyCashierListener
import app.listeners.MoneyClickListener
import app.listeners.MoneyMessageCallback
import app.listeners.MoneyTextWatcher
import app.listeners.SaleMoneyWatcher
import app.listeners.WholeMoneyPrintConfigListener
import app.listeners.WholeMoneyPrintSetupListener
import app.listeners.YcWholeMoneyClickListener
import app.listeners.DismissListener
import app.shopaccount.SaleMoneyCheckListener
import app.util.AppPrefs
import app.util.AppState
import app.util.MoneyFormatter
import app.util.TipDialogs
import app.util.ToastUtils
import app.util.WindowUtil
import app.widget.CustomPopupWindow
import app.wholesale.PopupDismissListener
import graphics.ColorUtil

import java.io.OutputStreamWriter
import java.util.Calendar
import java.util.Date

import kotlin.math.abs

import kotlinx.android.synthetic.main.activity_sale_money.*

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

/**
 * Uses context, connectDevice, the loading-dialog helpers, handleLoginError and the status-bar
 * setters from BasePrintActivity2, and overrides its printTicket to write to a connected socket.
 */
class ActivityYcWholeMoney: BasePrintActivity2() {

    companion object {
        const val defaultFlag = 0
    }

    /**
     * Customer for the bill. When it is null, onCreate disables the wallet. Its id, or an empty
     * string, is posted as the customer parameter.
     */
    var supplier: SupplierEntity? = null
    /**
     * Posted as ShopId, or as an empty string when null.
     */
    var shop: SupplierEntity? = null
    /**
     * Filled from the "data" extra; in submitOrder each entry of every element's item list becomes
     * one JSON object.
     */
    var goodsList = ArrayList<GoodsEntity>()
    /**
     * Read from the "state" extra. realMoney, a numeric string, is the amount to collect in every
     * calculation below, and retail is what gets posted as money. Watchers are attached only after
     * this is set, because adjustOverpay and refreshTotals read it without a guard.
     */
    lateinit var state: State

    /**
     * Sum of the six payment fields, rebuilt from zero on each refreshTotals call.
     */
    var receivedMoney: Double = 0.0

    /**
     * Taken from the intent or generated in onCreate; posted as wholeno and as WholeID.
     */
    lateinit var billNo: String
    /**
     * Customer credit minus wallet balance, computed once in onCreate; stays 0.0 without a
     * customer.
     */
    var availableWallet: Double = 0.0
    /**
     * Operator posted with the order. It starts as the logged-in account, and showVipPopup marks
     * it as the selected row.
     */
    lateinit var cashier: VipEntity

    /**
     * Must be non-null before showVipPopup runs, since that method dereferences it with !!.
     */
    var vipList: ArrayList<VipEntity>? = null

    /**
     * Ticket text decoded by fetchPrintData and written out by printTicket.
     */
    var printContent = ""
    /**
     * The paired device whose address matches the saved printer address, or null when there is no
     * match.
     */
    var printDevice: BluetoothDevice? = null
    /**
     * submitOrder sends message 1 here when the default ticket mode is 0.
     */
    val setupHandler = Handler(MoneyMessageCallback(this, 0))
    /**
     * A single instance shared by the five payment checkboxes.
     */
    val payCheckListener = SaleMoneyCheckListener(this, 3)
    /**
     * Attached to the cash, POS, WeChat and Alipay fields only; wallet and bargain use other
     * watcher classes.
     */
    val moneyWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun afterTextChanged(s: Editable?) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Overpayment is trimmed first, so the totals shown afterwards come from the corrected
            // fields.
            adjustOverpay()
            refreshTotals()
        }
    }
    /**
     * printTicket sends message 1 here when the socket or its stream is null, or when writing
     * throws.
     */
    val printErrorHandler = Handler(MoneyMessageCallback(this, 1))

    /**
     * Created on the first showVipPopup call and reused afterwards.
     */
    var popupWindow: CustomPopupWindow? = null
    lateinit var popRecycler: RecyclerView
    lateinit var popAdapter: VipListAdapter2

    /**
     * When the six fields together exceed state.realMoney, takes the excess out of cash first,
     * then POS, WeChat, Alipay and wallet, and stops at the first field that can absorb the rest.
     * Bargain is summed but never reduced. Example: realMoney 100, cash 5 and POS 110 give a total
     * of 115 and an excess of 15. Cash is reset to the defaultMoney string, leaving 10, and POS
     * becomes 100.
     */
    fun adjustOverpay() {
        // Empty text counts as 0.0. When AdapterUtils.textContains reports a ".", the first "." is
        // replaced by "0." before parsing. The same parse repeats for every field here, in
        // refreshTotals and in submitOrder; text that still is not a number makes parseDouble
        // throw.
        val m1 = sale_money_cash.text?.let {
            if (it.isEmpty()) 0.0
            else if (AdapterUtils.textContains(sale_money_cash, ".", false)) java.lang.Double.parseDouble(sale_money_cash.text.toString().replaceFirst(".", "0."))
            else java.lang.Double.parseDouble(sale_money_cash.text.toString())
        } ?: 0.0
        val m2 = sale_money_pos.text?.let {
            if (it.isEmpty()) 0.0
            else if (AdapterUtils.textContains(sale_money_pos, ".", false)) java.lang.Double.parseDouble(sale_money_pos.text.toString().replaceFirst(".", "0."))
            else java.lang.Double.parseDouble(sale_money_pos.text.toString())
        } ?: 0.0
        val m3 = sale_money_weChat.text?.let {
            if (it.isEmpty()) 0.0
            else if (AdapterUtils.textContains(sale_money_weChat, ".", false)) java.lang.Double.parseDouble(sale_money_weChat.text.toString().replaceFirst(".", "0."))
            else java.lang.Double.parseDouble(sale_money_weChat.text.toString())
        } ?: 0.0
        val m4 = sale_money_aliPay.text?.let {
            if (it.isEmpty()) 0.0
            else if (AdapterUtils.textContains(sale_money_aliPay, ".", false)) java.lang.Double.parseDouble(sale_money_aliPay.text.toString().replaceFirst(".", "0."))
            else java.lang.Double.parseDouble(sale_money_aliPay.text.toString())
        } ?: 0.0
        val m5 = sale_money_wallet.text?.let {
            if (it.isEmpty()) 0.0
            else if (AdapterUtils.textContains(sale_money_wallet, ".", false)) java.lang.Double.parseDouble(sale_money_wallet.text.toString().replaceFirst(".", "0."))
            else java.lang.Double.parseDouble(sale_money_wallet.text.toString())
        } ?: 0.0
        val m6 = sale_money_bargain.text?.let {
            if (it.isEmpty()) 0.0
            else if (AdapterUtils.textContains(sale_money_bargain, ".", false)) java.lang.Double.parseDouble(sale_money_bargain.text.toString().replaceFirst(".", "0."))
            else java.lang.Double.parseDouble(sale_money_bargain.text.toString())
        } ?: 0.0
        // Bargain (m6) counts toward the total even though the cascade below never lowers it.
        val re = m1 + m2 + m4 + m3 + m5 + m6
        if (re > state.realMoney.toDouble()) {
            val dif = re - java.lang.Double.parseDouble(state.realMoney)
            // dif is positive whenever this branch runs, so the added re > 0 test only excludes a
            // negative realMoney paired with a non-positive total.
            if (dif > 0 && re > 0) {
                // m holds the excess still to be removed as the cascade moves from field to field.
                var m = dif
                when {
                    m1 > 0 -> {
                        if (m1 >= m) {
                            // setText on a field watched by moneyWatcher fires it again, so
                            // adjustOverpay and refreshTotals run on the new values before this
                            // call continues.
                            sale_money_cash.setText((m1 - m).toString())
                            refreshTotals()
                            // Returning here leaves the later fields untouched once the excess has
                            // been absorbed.
                            return
                        } else {
                            m -= m1
                            // The field is cleared to the defaultMoney string, and the remaining
                            // excess carries on to POS.
                            sale_money_cash.setText(context.getString(R.string.defaultMoney))
                        }
                    }
                }
                when {
                    m2 > 0 -> {
                        if (m2 >= m) {
                            sale_money_pos.setText((m2 - m).toString())
                            refreshTotals()
                            return
                        } else {
                            m -= m2
                            sale_money_pos.setText(context.getString(R.string.defaultMoney))
                        }
                    }
                }
                when {
                    m3 > 0 -> {
                        if (m3 >= m) {
                            sale_money_weChat.setText((m3 - m).toString())
                            refreshTotals()
                            return
                        } else {
                            m -= m3
                            sale_money_weChat.setText(context.getString(R.string.defaultMoney))
                        }
                    }
                }
                when {
                    m4 > 0 -> {
                        if (m4 >= m) {
                            sale_money_aliPay.setText((m4 - m).toString())
                            refreshTotals()
                            return
                        } else {
                            m -= m4
                            sale_money_aliPay.setText(context.getString(R.string.defaultMoney))
                        }
                    }
                }
                when {
                    // Wallet is the last field trimmed. If it cannot absorb the rest, it is
                    // cleared and any remaining excess stays in place.
                    m5 > 0 -> {
                        if (m5 >= m) {
                            sale_money_wallet.setText((m5 - m).toString())
                            refreshTotals()
                        } else {
                            sale_money_wallet.setText(context.getString(R.string.defaultMoney))
                        }
                    }
                }
            }
        }
    }

    /***
     * 校验打印机 ======================================================
     */
    fun checkPrinter() {
        // Looks up the saved printer among the paired devices and goes straight to fetchPrintData
        // on a match. Otherwise it asks the user either to set up a printer (no saved address) or
        // to reconfigure one (an address is saved but not paired).
        val printerInfo = AppPrefs.getPrintAddress(context)
        var printerMsg = "还没设置默认打印机，是否前去设置？"
        var hasPrinter = false
        if (printerInfo != "") {
            // Takes the first paired device whose address equals the saved one.
            printDevice = PairedDeviceStore.getPairedDevices().firstOrNull { it?.address == printerInfo }
            if (printDevice != null) {
                fetchPrintData()
                hasPrinter = true
            } else {
                printerMsg = "匹配设备出现异常，是否前往重新设置?"
            }
        }
        if (!hasPrinter) {
            // Which listener is used depends only on whether any address was saved.
            TipDialogs.showCustomConfirm(context, printerMsg, "取消", if (printerInfo == "") WholeMoneyPrintSetupListener(this) else WholeMoneyPrintConfigListener(this))
        }
    }

    /**
     * Acts only on AppPrefs.requestCode, the code fetchPrintData passes to connectDevice; any
     * other request code is ignored.
     */
    override fun printTicket(socket: BluetoothSocket?, request: Int) {
        if (request == AppPrefs.requestCode) {
            val handler = printErrorHandler
            try {
                val outputStream = socket?.outputStream
                if (socket == null || outputStream == null) {
                    handler.sendEmptyMessage(1)
                } else {
                    val fgBack = outputStream
                    // The ticket text is encoded as GBK on its way to the printer.
                    val osWriter = OutputStreamWriter(fgBack, "GBK")
                    // Two control characters go out and are flushed before the ticket text; both
                    // are ASCII values, so each encodes to a single byte in GBK.
                    osWriter.write(0x1B)
                    osWriter.write(0x40)
                    osWriter.flush()
                    osWriter.write(printContent)
                    osWriter.flush()
                    // Signals "wholeScanId" receivers with type 2 that the bill is finished, then
                    // leaves the screen.
                    sendBroadcast(Intent("wholeScanId").apply { putExtra("type", 2) })
                    onBackPressed()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // A write failure is reported through printErrorHandler instead of being rethrown.
                handler.sendEmptyMessage(1)
            }
        }
    }


    /**
     * Rebuilds the summary labels from the six fields without changing them, and enables the
     * stock-out and confirm buttons only when the collected amount reaches state.realMoney.
     * Example: realMoney 100 with fields summing to 120 shows pay 120, change 20 and need as
     * defaultMoney, with both buttons enabled. A sum of 80 shows change as defaultMoney and need
     * 20, with both buttons disabled.
     */
    fun refreshTotals() {
        // Reset so the sum starts from zero on every call.
        receivedMoney = 0.0
        var whole = state.realMoney.toDouble()
        // A non-positive bill amount is displayed as 0.0, but the comparisons below still use the
        // raw realMoney.
        whole = if (whole <= 0) 0.0 else whole
        sale_money_money.text = MoneyFormatter.format(whole)
        // Cash is read without the null-safe let used for the other fields.
        val m1 = if (sale_money_cash.text.length == 0) 0.0
        else if (AdapterUtils.textContains(sale_money_cash, ".", false)) java.lang.Double.parseDouble(sale_money_cash.text.toString().replaceFirst(".", "0."))
        else java.lang.Double.parseDouble(sale_money_cash.text.toString())
        val m2 = sale_money_pos.text?.let {
            if (it.isEmpty()) 0.0
            else if (AdapterUtils.textContains(sale_money_pos, ".", false)) java.lang.Double.parseDouble(sale_money_pos.text.toString().replaceFirst(".", "0."))
            else java.lang.Double.parseDouble(sale_money_pos.text.toString())
        } ?: 0.0
        val m3 = sale_money_weChat.text?.let {
            if (it.isEmpty()) 0.0
            else if (AdapterUtils.textContains(sale_money_weChat, ".", false)) java.lang.Double.parseDouble(sale_money_weChat.text.toString().replaceFirst(".", "0."))
            else java.lang.Double.parseDouble(sale_money_weChat.text.toString())
        } ?: 0.0
        val m4 = sale_money_aliPay.text?.let {
            if (it.isEmpty()) 0.0
            else if (AdapterUtils.textContains(sale_money_aliPay, ".", false)) java.lang.Double.parseDouble(sale_money_aliPay.text.toString().replaceFirst(".", "0."))
            else java.lang.Double.parseDouble(sale_money_aliPay.text.toString())
        } ?: 0.0
        val m5 = sale_money_wallet.text?.let { toString2 ->
            if (toString2.isEmpty()) 0.0
            else if (AdapterUtils.textContains(sale_money_wallet, ".", false)) java.lang.Double.parseDouble(sale_money_wallet.text.toString().replaceFirst(".", "0."))
            else java.lang.Double.parseDouble(sale_money_wallet.text.toString())
        } ?: 0.0
        val m6 = sale_money_bargain.text?.let {
            if (it.isEmpty()) 0.0
            else if (AdapterUtils.textContains(sale_money_bargain, ".", false)) java.lang.Double.parseDouble(sale_money_bargain.text.toString().replaceFirst(".", "0."))
            else java.lang.Double.parseDouble(sale_money_bargain.text.toString())
        } ?: 0.0
        receivedMoney = m1 + m2 + m3 + m4 + m6 + m5
        sale_money_pay.text = MoneyFormatter.format(receivedMoney)
        // Change is the amount received beyond realMoney, shown only when that amount is positive.
        sale_money_change.text = if (receivedMoney > state.realMoney.toDouble()) MoneyFormatter.format(abs(state.realMoney.toDouble() - receivedMoney)) else context.getString(R.string.defaultMoney)
        if (receivedMoney > state.realMoney.toDouble()) {
            sale_money_need.text = context.getString(R.string.defaultMoney)
        } else {
            sale_money_need.text = MoneyFormatter.format(state.realMoney.toDouble() - receivedMoney)
        }
        // The comparison is >=, so an exact payment enables both buttons.
        sale_money_outStock.isEnabled = receivedMoney >= state.realMoney.toDouble()
        sale_money_sure.isEnabled = receivedMoney >= state.realMoney.toDouble()
    }

    /**
     * Requests the ticket body for billNo, using the default ticket mode as TicketID. On success
     * it connects to printDevice with AppPrefs.requestCode, the only code printTicket acts on.
     */
    fun fetchPrintData() {
        showLoadingDialog()
        val params = RequestParams(AppState.retailPrintWholeUrl)
        params.addBodyParameter("WholeID", billNo)
        params.addBodyParameter("Company", AppState.currentUser!!.company.toString())
        params.addBodyParameter("TicketID", AppPrefs.getDefaultMode(context).toString())
        // Footer line for the ticket, built from the app version name.
        params.addBodyParameter("Foot", "示例Android版 V${AppPrefs.getAppVersionName(this)}")
        x.http().post(params, object : Callback.CommonCallback<String> {
            override fun onSuccess(result: String?) {
                // The response body is Base64; it is decoded and read back as UTF-8 text. A null
                // result throws at the !!.
                val bt = result!!.toByteArray(Charsets.UTF_8)
                val bstr = android.util.Base64.decode(bt, android.util.Base64.DEFAULT)
                printContent = String(bstr, Charsets.UTF_8)
                // printDevice was set beforehand by checkPrinter or by onActivityResult.
                connectDevice(AppPrefs.requestCode, printDevice)
            }

            override fun onCancelled(cex: Callback.CancelledException?) {

            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                // After a failure the user can retry the whole request, or give up printing and
                // close the screen the same way a finished print does.
                ToastUtils.showToast(context, 2, "网络连接失败")
                TipDialogs.showCustomConfirm(context, "是否重新获取小票信息", "取消", object : TipDialogs.TipDialogListener {
                    override fun onConfirm() {
                        fetchPrintData()
                    }

                    override fun cancel() {
                        sendBroadcast(AdapterUtils.createIntentExtra("wholeScanId", "type", 2))
                        onBackPressed()
                    }
                })
            }

            override fun onFinished() {
                // Closes the loading dialog opened at the start of this request.
                dismissLoadingDialog()
            }

        })
    }

    /**
     * 对话框 ======================================================
     */

    @SuppressLint("InflateParams")
    fun showVipPopup() {
        // The window, its RecyclerView and its layout manager are built once; later calls only
        // replace the adapter.
        if (popupWindow == null) {
            val view = LayoutInflater.from(context).inflate(R.layout.pop_recycle, null)
            popupWindow = CustomPopupWindow(context, view)
            popRecycler = view.findViewById(R.id.pop_recycle)
            popRecycler.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            popupWindow?.setOnDismissListener(DismissListener(1, this))
            popupWindow?.setOnDismissListener(PopupDismissListener(6, this))
        }
        // A new adapter on each opening picks up the current vipList and cashier selection; row
        // events go to MoneyCashierListener.
        popAdapter = VipListAdapter2(context, MoneyCashierListener(this))
        popRecycler.adapter = popAdapter
        popAdapter.list = vipList!!
        popAdapter.selected = cashier
        popAdapter.notifyDataSetChanged()
        // Dims the screen behind the popup while it is shown.
        WindowUtil.setBackgroundAlpha(this, 0.5f)
        // Shown at the bottom of the root view main.
        popupWindow?.showAtLocation(this.main, Gravity.BOTTOM, 0, 0)
    }


    /**
     * Posts the stock-out for billNo with the amount per payment method and the item list. bstatus
     * is passed through unchanged; the value "2" only changes the wording of the success toast. A
     * code of 201 leads to the print prompt, and any other code goes to handleLoginError with the
     * server message.
     */
    fun submitOrder(bstatus: String) {
        val m1 = sale_money_cash.text?.let {
            if (it.isEmpty()) 0.0
            else if (AdapterUtils.textContains(sale_money_cash, ".", false)) java.lang.Double.parseDouble(sale_money_cash.text.toString().replaceFirst(".", "0."))
            else java.lang.Double.parseDouble(sale_money_cash.text.toString())
        } ?: 0.0
        val m2 = sale_money_pos.text?.let {
            if (it.isEmpty()) 0.0
            else if (AdapterUtils.textContains(sale_money_pos, ".", false)) java.lang.Double.parseDouble(sale_money_pos.text.toString().replaceFirst(".", "0."))
            else java.lang.Double.parseDouble(sale_money_pos.text.toString())
        } ?: 0.0
        val m3 = sale_money_weChat.text?.let {
            if (it.isEmpty()) 0.0
            else if (AdapterUtils.textContains(sale_money_weChat, ".", false)) java.lang.Double.parseDouble(sale_money_weChat.text.toString().replaceFirst(".", "0."))
            else java.lang.Double.parseDouble(sale_money_weChat.text.toString())
        } ?: 0.0
        val m4 = sale_money_aliPay.text?.let {
            if (it.isEmpty()) 0.0
            else if (AdapterUtils.textContains(sale_money_aliPay, ".", false)) java.lang.Double.parseDouble(sale_money_aliPay.text.toString().replaceFirst(".", "0."))
            else java.lang.Double.parseDouble(sale_money_aliPay.text.toString())
        } ?: 0.0
        val m5 = sale_money_wallet.text?.let { toString2 ->
            if (toString2.isEmpty()) 0.0
            else if (AdapterUtils.textContains(sale_money_wallet, ".", false)) java.lang.Double.parseDouble(sale_money_wallet.text.toString().replaceFirst(".", "0."))
            else java.lang.Double.parseDouble(sale_money_wallet.text.toString())
        } ?: 0.0
        val m6 = sale_money_bargain.text?.let {
            if (it.isEmpty()) 0.0
            else if (AdapterUtils.textContains(sale_money_bargain, ".", false)) java.lang.Double.parseDouble(sale_money_bargain.text.toString().replaceFirst(".", "0."))
            else java.lang.Double.parseDouble(sale_money_bargain.text.toString())
        } ?: 0.0
        // pay is realMoney minus everything entered, so it stays positive while money is still
        // owed and turns negative on overpayment; for example, realMoney 100 with cash 120 gives
        // -20.0.
        val change = java.lang.Double.parseDouble(state.realMoney) - m1 - m4 - m3 - m2 - m6 - m5
        val items = StringBuffer()
        goodsList.forEach {
            for (cs in it.item!!) {
                // Builds one JSON object per item, sending num as both num and rable. For example,
                // sid 5, citem 2, num 3 and tempPrice 9.5 give
                // {"stockid":5,"citem":2,"num":3,"price":9.5,"rable":3}. Values are inserted
                // unquoted, so they must print as numbers to keep the JSON valid.
                items.append("{\"stockid\":${cs.sid},\"citem\":${cs.citem},\"num\":${cs.num},\"price\":${cs.tempPrice},\"rable\":${cs.num}},".format())
            }
        }
        // Drops the trailing comma. At least one item is needed: an empty buffer gives an end
        // index of -1, and subSequence throws.
        val itemIt = items.toString().subSequence(0, items.toString().length - 1)
        val itemJson = "[%s]".format(itemIt)
        val params = RequestParams(AppState.ystockoutCheckUrl)
        params.addBodyParameter("company", AppState.currentUser!!.company.toString())
        params.addBodyParameter("store", AppState.currentUser!!.store.toString())
        params.addBodyParameter("wholeno", billNo)
        // money carries the retail figure, not realMoney.
        params.addBodyParameter("money", state.retail)
        params.addBodyParameter("pay", "$change")
        params.addBodyParameter("customer", supplier?.id?.toString() ?: "")
        params.addBodyParameter("ShopId", shop?.id?.toString() ?: "")
        params.addBodyParameter("remark", sale_money_note.text.toString())
        params.addBodyParameter("cash", "$m1")
        params.addBodyParameter("bcard", "$m2")
        params.addBodyParameter("wechat", "$m3")
        params.addBodyParameter("bargin", "$m6")
        params.addBodyParameter("alipay", "$m4")
        params.addBodyParameter("wbalance", "$m5")
        params.addBodyParameter("operator", cashier.account.toString())
        params.addBodyParameter("bstatus", bstatus)
        params.addBodyParameter("items", itemJson)
        // The loading dialog opens only after the parameters are built, and onFinished closes it.
        showLoadingDialog()
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                // Only code 201 is treated as success.
                if (result.getInt("code") == 201) {
                    ToastUtils.showResultToast(context, 10, 1, if (bstatus == "2") "提交成功" else "出库成功")
                    TipDialogs.showConfirmCancel(context, "${result.getString("msg")}\n确定打印批发小票？", object : TipDialogs.TipDialogListener {
                        override fun onConfirm() {
                            // Mode 0 means no default ticket mode is set, so setupHandler is
                            // messaged instead of checking the printer.
                            if (AppPrefs.getDefaultMode(context) != 0) {
                                checkPrinter()
                            } else {
                                setupHandler.sendEmptyMessage(1)
                            }
                        }

                        override fun cancel() {
                            sendBroadcast(AdapterUtils.createIntentExtra("wholeScanId", "type", 2))
                            onBackPressed()
                        }
                    })
                } else {
                    handleLoginError(result.getString("msg"))
                }
            }

            override fun onCancelled(cex: Callback.CancelledException?) {

            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                // A network failure only shows a toast, and the screen stays open for another
                // attempt.
                ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
            }

            override fun onFinished() {
                dismissLoadingDialog()
            }

        })
    }

    /**
     * 生命周期 ======================================================
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        // Adapts the shared sale-money layout to wholesale use. It hides the member, award and
        // voucher rows, sets up the cashier, bill number, amounts and listeners, and enables the
        // wallet only for a customer with credit remaining.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sale_money)
        setStatusBarColor(this, R.color.colorWhite)
        setStatusBarDarkIcon(this, true)

        sale_money_tip2.visibility = View.GONE
        sale_money_tip1.setText("操作人")
        sale_money_vipView.visibility = View.GONE
        sale_money_awardView.visibility = View.GONE
        sale_money_voucherView.visibility = View.GONE
        sale_money_awardDiver.visibility = View.GONE
        sale_money_diver.visibility = View.GONE
        sale_money_walletTitle.setText("白条")

        // The operator defaults to the logged-in account; tapping the name goes to
        // YcWholeMoneyClickListener with index 0.
        cashier = VipEntity()
        cashier.account = AppState.currentUser!!.account
        sale_money_cashier.text = cashier.account
        sale_money_cashier.setTextColor(ColorUtil.getColor(R.color.selector_blue_light, context))
        sale_money_cashier.setOnClickListener(YcWholeMoneyClickListener(this, 0))

        // Without a "billNo" extra, a number is generated from "PP", the store, the year minus
        // 2000, and then the zero-padded month, day, hour, minute and second; month 3, for
        // example, becomes "03".
        billNo = intent.getStringExtra("billNo")
                ?: with(Calendar.getInstance()) {
                    time = Date()
                    var field: Int = get(Calendar.YEAR)
                    val year: String = "${(field - 2000)}"
                    // Calendar.MONTH counts from zero, hence the +1.
                    field = get(Calendar.MONTH) + 1
                    val month: String = if (field < 10) "0$field" else "$field"
                    field = get(Calendar.DAY_OF_MONTH)
                    val day: String = if (field < 10) "0$field" else "$field"
                    field = get(Calendar.HOUR_OF_DAY)
                    val hour: String = if (field < 10) "0$field" else "$field"
                    field = get(Calendar.MINUTE)
                    val minute: String = if (field < 10) "0$field" else "$field"
                    field = get(Calendar.SECOND)
                    val second: String = if (field < 10) "0$field" else "$field"
                    "PP${AppState.currentUser!!.store}$year$month$day${hour}${minute}${second}"
                }

        sale_money_bill.text = "批发单号：%s".format(billNo)
        sale_money_guide.visibility = View.GONE

        // The customer and shop extras may be absent, and the nullable casts then yield null. The
        // "state" extra below is cast to a non-null State and must be present.
        supplier = intent.getSerializableExtra("sp") as SupplierEntity?
        shop = intent.getSerializableExtra("st") as SupplierEntity?

        state = intent.getSerializableExtra("state") as State//单据状态
        // Rebuilt from "data"; the cast to ArrayList<*> and the cast of each element throw if the
        // extra is missing or holds other types.
        goodsList = arrayListOf()
        val list = intent.getSerializableExtra("data") as ArrayList<*>
        for (i in list.indices) {
            goodsList.add(list[i] as GoodsEntity)
        }
        // These labels show retail and realMoney until the first refreshTotals call overwrites
        // them.
        sale_money_money.text = state.retail
        sale_money_pay.text = state.realMoney
        sale_money_close.setOnClickListener(MoneyClickListener(this, 0))
        // 支付
        sale_money_cash.addTextChangedListener(moneyWatcher)
        // The four cash-like fields share moneyWatcher, while wallet and bargain get their own
        // watcher classes.
        sale_money_pos.addTextChangedListener(moneyWatcher)
        sale_money_weChat.addTextChangedListener(moneyWatcher)
        sale_money_aliPay.addTextChangedListener(moneyWatcher)
        sale_money_wallet.addTextChangedListener(MoneyTextWatcher(this))
        sale_money_bargain.addTextChangedListener(SaleMoneyWatcher(this))

        sale_money_cashCh.setOnCheckedChangeListener(payCheckListener)
        sale_money_posCh.setOnCheckedChangeListener(payCheckListener)
        sale_money_weChatCh.setOnCheckedChangeListener(payCheckListener)
        sale_money_aliPayCh.setOnCheckedChangeListener(payCheckListener)
        sale_money_walletCh.setOnCheckedChangeListener(payCheckListener)

        // Row taps alternate between YcWholeMoneyClickListener and MoneyClickListener, with each
        // row told apart by the index it passes.
        sale_money_cashView.setOnClickListener(YcWholeMoneyClickListener(this, 1))
        sale_money_posView.setOnClickListener(MoneyClickListener(this, 1))
        sale_money_weChatView.setOnClickListener(YcWholeMoneyClickListener(this, 2))
        sale_money_aliPayView.setOnClickListener(MoneyClickListener(this, 2))
        sale_money_walletView.setOnClickListener(YcWholeMoneyClickListener(this, 3))
        // Without a customer, the wallet field, its row and its checkbox are disabled, and the
        // hint explains why.
        if (supplier == null) {
            sale_money_walletView.isEnabled = false
            sale_money_wallet.isEnabled = false
            sale_money_walletView.isEnabled = false
            sale_money_walletCh.isEnabled = false
            sale_money_wallet.hint = "未选客户，白条不可用"
        } else {
            val credit = java.lang.Double.parseDouble(supplier!!.credit)
            // Available credit is credit minus wallet balance; for example, credit 500 and
            // wbalance 120 give 380, which is shown in the hint. Both values are parsed as doubles
            // and throw on non-numeric text.
            availableWallet = credit - java.lang.Double.parseDouble(supplier!!.wbalance)
            if (availableWallet <= 0) {
                sale_money_wallet.isEnabled = false
                sale_money_walletView.isEnabled = false
                sale_money_walletCh.isEnabled = false
                sale_money_wallet.hint = "白条额度不足"
            } else {
                sale_money_wallet.isEnabled = true
                sale_money_walletView.isEnabled = true
                sale_money_walletCh.isEnabled = true
                sale_money_wallet.hint = "可用额度:$availableWallet"
            }
        }
        // The two submit buttons go to MoneyClickListener with index 3 and
        // YcWholeMoneyClickListener with index 4; refreshTotals turns both on and off.
        sale_money_sure.setOnClickListener(MoneyClickListener(this, 3))
        sale_money_outStock.setOnClickListener(YcWholeMoneyClickListener(this, 4))
    }

    /**
     * Codes 512 and 513 handle the return from printer setup and ticket-mode setup. Each re-reads
     * the saved setting and then either asks again or continues printing; cancelling any prompt
     * broadcasts the finish and closes the screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            512 -> {
                val printerInfo = AppPrefs.getPrintAddress(context)
                val printMessage: String
                val printTip: String
                val successListener: TipDialogs.TipDialogListener
                if (printerInfo.isNullOrEmpty()) {
                    printMessage = "未检测到默认打印机，是否去设置？"
                    printTip = "取消"
                    successListener = object : TipDialogs.TipDialogListener {
                        override fun onConfirm() {
                            // Reopens printer settings with the same code, so this branch runs
                            // again when that screen returns.
                            startActivityForResult(Intent(context, ActivityPrintSetting::class.java), 512)
                        }

                        override fun cancel() {
                            sendBroadcast(AdapterUtils.createIntentExtra("wholeScanId", "type", 2))
                            onBackPressed()
                        }
                    }
                } else {
                    // printDevice stays null here if the saved address is not among the paired
                    // devices, yet fetchPrintData is still offered.
                    printDevice = PairedDeviceStore.getPairedDevices().firstOrNull { it?.address == printerInfo }
                    printMessage = "检测到有默认打印机，是否继续打印？"
                    printTip = "取消打印"
                    successListener = object : TipDialogs.TipDialogListener {
                        override fun onConfirm() {
                            fetchPrintData()
                        }

                        override fun cancel() {
                            sendBroadcast(AdapterUtils.createIntentExtra("wholeScanId", "type", 2))
                            onBackPressed()
                        }
                    }
                }
                TipDialogs.showCustomConfirm(context, printMessage, printTip, successListener)
            }
            513 -> {
                val modeInfo = AppPrefs.getDefaultMode(context)
                val printMessage: String
                val printTip: String
                val successListener: TipDialogs.TipDialogListener
                if (modeInfo == 0) {
                    printMessage = "没检测到默认打印模板，是否去设置？"
                    printTip = "取消打印"
                    successListener = object : TipDialogs.TipDialogListener {
                        override fun onConfirm() {
                            // Hands this activity to AppHelpers.pickDefaultTicketMode so a ticket
                            // mode can be chosen.
                            org.xutils.db.table.AppHelpers.pickDefaultTicketMode(this@ActivityYcWholeMoney)
                        }

                        override fun cancel() {
                            sendBroadcast(AdapterUtils.createIntentExtra("wholeScanId", "type", 2))
                            onBackPressed()
                        }
                    }
                } else {
                    printMessage = "检测到有默认打印模板，是否继续打印？"
                    printTip = "取消打印"
                    successListener = object : TipDialogs.TipDialogListener {
                        override fun onConfirm() {
                            // With a mode set, printing continues through the same printer check
                            // used after submitOrder.
                            checkPrinter()
                        }

                        override fun cancel() {
                            sendBroadcast(AdapterUtils.createIntentExtra("wholeScanId", "type", 2))
                            onBackPressed()
                        }
                    }
                }
                TipDialogs.showCustomConfirm(context, printMessage, printTip, successListener)
            }
            else -> {
            }
        }
    }

    /**
     * Calls finish and then sets a custom exit animation; each shown path that ends the flow
     * closes the screen through this method.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.zoomin, R.anim.push_bottom_out)
    }

}
