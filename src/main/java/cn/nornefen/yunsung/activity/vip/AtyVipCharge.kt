/*
 * Charges money to a member: the cashier picks a store, a member, optionally a charge rule, the
 * amount, the payment split and an operator, then submits. Text watchers and listener objects call
 * back into the recalc and select methods. These keep payTotal and the gift field in line with
 * chargeAmount and enable the submit button only when a member, an operator and a positive amount
 * are set. submitCharge posts everything to the charge endpoint and on success runs a TaskRunnable
 * with the server's time. The companion helpers show the member and print a receipt over Bluetooth
 * through connectDevice and the printTicket override.
 */
package cn.nornefen.yunsung.activity.vip

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import app.callback.MessageDispatcher
import app.callback.MessageHandler
import app.labelprint.ChargeTicketPrinter
import app.labelprint.PairedDeviceStore
import app.listener3.TaskRunnable
import app.util.AppPrefs
import app.util.AppState
import app.util.MoneyFormatter
import app.util.TipDialogs
import app.util.ToastUtils
import app.vip.listener.ChargeAliPayWatcher
import app.vip.listener.ChargeAmountWatcher
import app.vip.listener.ChargeAmountWatcher2
import app.vip.listener.ChargePosWatcher
import app.vip.listener.ChargeWeChatWatcher
import app.vip.listener.VipChargeClickListener2
import app.vip.listener.VipChargePrintCallback
import app.vip.listener.VipChargeTimeoutCallback
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.ActivitySelectStore
import cn.nornefen.yunsung.activity.bluetooth.BasePrintActivity
import cn.nornefen.yunsung.entity.ChargeEntity
import cn.nornefen.yunsung.entity.ChargeTicketEntity
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.entity.VipEntity
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

/**
 *  主要 功能： 会员充值（选店铺、会员、充值活动、金额与赠送、收款方式、操作员，充值后打印凭条）
 */
class AtyVipCharge : BasePrintActivity() {

    companion object {
        /**
         * Compared with the Double chargeAmount in refreshChargeButton; Kotlin compares the Int
         * numerically.
         */
        const val ZERO_CODE = 0

        /** Shows the selected member, then prints the receipt of the charge just made. */
        fun fillVipInfo(activity: AtyVipCharge) {
            activity.showVipInfo()
            val address = AppPrefs.getPrintAddress(activity.context)
            // Looks up the saved printer address among the paired devices; if nothing matches,
            // printer stays null.
            activity.printer = PairedDeviceStore.getPairedDevices().firstOrNull { it.address == address }
            // An empty saved address or a device that is no longer paired asks whether to set a
            // default printer, and VipChargePrintCallback handles the answer. Otherwise printing
            // starts under AppPrefs.requestCode, the only code printTicket accepts.
            if (address == "" || activity.printer == null)
                TipDialogs.showCustomConfirm(activity.context, "还没设置默认打印机，是否前去设置？", "取消", VipChargePrintCallback(activity))
            else
                activity.startPrint(AppPrefs.requestCode, activity.printer)
        }

        /** Clears the amount, rule, gift and payments after a charge. */
        fun resetCharge(activity: AtyVipCharge) {
            with(activity) {
                // recalcGift returns at once while chargeRule is null, so clearing the rule first
                // stops any recalculation triggered by the text changes below from refilling the
                // gift.
                chargeRule = null
                selectPayType(0)
                // fillPayAmounts(0) blanks all four payment fields and recomputes payTotal.
                fillPayAmounts(0)
                findViewById<TextView>(R.id.vipCharge_function).text = ""
                findViewById<AppCompatImageView>(R.id.vc_funDel).visibility = View.GONE
                findViewById<EditText>(R.id.vipCharge_money).setText("")
                // Turns manual gift entry back on, which choosing a rule had turned off.
                findViewById<EditText>(R.id.vipCharge_gift).isEnabled = true
                findViewById<EditText>(R.id.vipCharge_gift).setText("")
            }
        }
    }

    /**
     * Store from the picker. submitCharge reads it with !!, so a store must be picked before
     * submitting.
     */
    var store: StoreEntity? = null
    /**
     * Set to the same entity as store on every store pick.
     */
    var userStore: StoreEntity? = null
    /**
     * Member being charged; sent as "vip".
     */
    var selectedVip: VipEntity? = null
    /**
     * Staff member recorded as "act"; cleared whenever the store changes.
     */
    var operatorVip: VipEntity? = null
    /**
     * Operator candidates. It is reset to null on a store change, and showVipPopup does nothing
     * while it is null.
     */
    var vipList: ArrayList<VipEntity>? = null
    var chargeRule: ChargeEntity? = null
    /**
     * Amount to charge. This class only reads it, for the gift, the payment fields, the button and
     * the submit checks.
     */
    var chargeAmount = 0.0
    var payTotal = 0.0
    var payType = 0
    /**
     * Receipt data for printTicket. Printing writes nothing while it is null, and request 512
     * checks it as well.
     */
    var ticket: ChargeTicketEntity? = null
    var printer: BluetoothDevice? = null
    /**
     * The rule field sends message 2 and the submit button sends message 10 through this handler
     * instead of acting directly.
     */
    val okHandler = Handler(MessageDispatcher(this, 19))
    /**
     * printTicket posts message 1 here when it cannot write the receipt.
     */
    val handler = Handler(MessageHandler(19, this))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aty_vipcharge)
        setStatusBarColor(this, R.color.colorHead)
        setStatusBarDarkIcon(this, true)
        findViewById<TextView>(R.id.head_title).text = "会员充值"
        findViewById<AppCompatImageView>(R.id.head_back).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.vc_st).setOnClickListener {
            // Opens the store picker with the current store and lt=1; the choice returns under
            // request code 434.
            val intent = Intent(context, ActivitySelectStore::class.java)
            intent.putExtra("data", store)
            intent.putExtra("lt", 1)
            startActivityForResult(intent, 434)
            overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
        }
        findViewById<TextView>(R.id.vipCharge_vip).setOnClickListener(VipChargeClickListener2(this, 0))
        findViewById<TextView>(R.id.vipCharge_function).setOnClickListener { okHandler.sendEmptyMessage(2) }
        findViewById<AppCompatImageView>(R.id.vc_funDel).setOnClickListener(VipChargeClickListener2(this, 1))
        findViewById<TextView>(R.id.vc_pay1).setOnClickListener(VipChargeClickListener2(this, 2))
        findViewById<TextView>(R.id.vc_pay3).setOnClickListener(VipChargeClickListener2(this, 3))
        findViewById<TextView>(R.id.vc_operator).setOnClickListener(VipChargeClickListener2(this, 4))
        findViewById<TextView>(R.id.vipCharge_sure).setOnClickListener { okHandler.sendEmptyMessage(10) }
        findViewById<EditText>(R.id.vipCharge_money).addTextChangedListener(ChargeAmountWatcher2(this))
        findViewById<EditText>(R.id.vc_cashEt).addTextChangedListener(ChargeAmountWatcher(this))
        findViewById<EditText>(R.id.vc_weChatEt).addTextChangedListener(ChargeWeChatWatcher(this))
        findViewById<EditText>(R.id.vc_aliPayEt).addTextChangedListener(ChargeAliPayWatcher(this))
        findViewById<EditText>(R.id.vc_posEt).addTextChangedListener(ChargePosWatcher(this))
        // Starts with the button disabled, since no member, operator or amount is set yet.
        refreshChargeButton()
    }

    private fun amountOf(id: Int): Double =
        findViewById<EditText>(id).text.toString().toDoubleOrNull() ?: 0.0

    /** payTotal is the sum of the four payment fields. */
    fun recalcPayTotal() {
        // Example: cash 50, WeChat 30 and the other two blank give payTotal 80.0.
        payTotal = amountOf(R.id.vc_cashEt) + amountOf(R.id.vc_weChatEt) + amountOf(R.id.vc_aliPayEt) + amountOf(R.id.vc_posEt)
        refreshChargeButton()
    }

    /** With a charge rule the gift follows it: per "1" gives the gift for every full charge amount. */
    fun recalcGift() {
        // Example with rule charge 100 and gift 10: when per is "1" an amount of 250 gives
        // floor(250/100)=2, so a gift of 20. Otherwise any amount of at least 100 gives 10 and
        // less gives 0. Unparseable rule values count as 0, so a per rule with charge 0 falls to
        // the threshold branch and gives the flat gift for any non-negative amount.
        val rule = chargeRule ?: return
        val ruleCharge = rule.charge?.toDoubleOrNull() ?: 0.0
        val ruleGift = rule.gift?.toDoubleOrNull() ?: 0.0
        val gift = if (rule.per == "1" && ruleCharge > 0) Math.floor(chargeAmount / ruleCharge) * ruleGift
        else if (chargeAmount >= ruleCharge) ruleGift else 0.0
        findViewById<EditText>(R.id.vipCharge_gift).setText(MoneyFormatter.format(gift))
    }

    fun refreshChargeButton() {
        // Does not look at store or the payment fields; those are checked in submitCharge.
        findViewById<TextView>(R.id.vipCharge_sure).isEnabled =
            selectedVip != null && operatorVip != null && chargeAmount > ZERO_CODE
    }

    /** 0 none, 1 the whole amount in cash, 3 the whole amount by POS. */
    fun selectPayType(type: Int) {
        payType = type
        // Type 0, or any value other than 1 or 3, clears both highlights.
        findViewById<TextView>(R.id.vc_pay1).isSelected = type == 1
        findViewById<TextView>(R.id.vc_pay3).isSelected = type == 3
    }

    fun fillPayAmounts(type: Int) {
        // Example: chargeAmount 200 with type 1 puts the formatted 200 into cash and blanks
        // WeChat, Alipay and POS. A zero amount leaves every field blank. The closing
        // recalcPayTotal keeps payTotal in line with the fields.
        val amount = if (chargeAmount > 0) MoneyFormatter.format(chargeAmount) else ""
        findViewById<EditText>(R.id.vc_cashEt).setText(if (type == 1) amount else "")
        findViewById<EditText>(R.id.vc_weChatEt).setText("")
        findViewById<EditText>(R.id.vc_aliPayEt).setText("")
        findViewById<EditText>(R.id.vc_posEt).setText(if (type == 3) amount else "")
        recalcPayTotal()
    }

    /** The operator picker over vipList (the store's staff). */
    fun showVipPopup() {
        // There is no popup until vipList has been filled.
        val list = vipList ?: return
        AlertDialog.Builder(this)
            .setTitle("选择操作员")
            .setItems(list.map { it.nickname ?: it.account ?: "" }.toTypedArray()) { _, which ->
                operatorVip = list[which]
                findViewById<TextView>(R.id.vc_operator).text = operatorVip!!.nickname
                refreshChargeButton()
            }
            .show()
    }

    fun showVipInfo() {
        val vip = selectedVip ?: return
        findViewById<TextView>(R.id.vipCharge_vip).text = String.format("%s(%s)", vip.nickname, vip.account)
        // A member with no wallet value shows 0.00.
        findViewById<TextView>(R.id.vipCharge_vipInfo).text = String.format("余额:%s", vip.wallet ?: "0.00")
    }

    fun submitCharge() {
        // Repeats the button's conditions, so a call that does not come from the enabled button
        // still sends nothing.
        if (selectedVip == null || operatorVip == null || chargeAmount <= 0) return
        // Payments are checked only when something was entered, since a payTotal of 0 skips the
        // check. Otherwise they must match the amount within 0.001: an amount of 100 with payments
        // 60+40 passes, while 60+30 is rejected with a toast.
        if (payTotal > 0 && Math.abs(payTotal - chargeAmount) > 0.001) {
            ToastUtils.showToast(context, 2, "收款金额与充值金额不符")
            return
        }
        showLoadingDialog()
        val params = RequestParams(AppState.chargeChargeUrl)
        params.addBodyParameter("com", AppState.currentUser!!.company.toString())
        // Throws if no store has been picked, before any request is sent.
        params.addBodyParameter("st", store!!.id.toString())
        params.addBodyParameter("vip", selectedVip!!.id.toString())
        params.addBodyParameter("m", MoneyFormatter.format(chargeAmount))
        val gift = findViewById<EditText>(R.id.vipCharge_gift).text.toString()
        // The gift is sent only when the field has text, and the rule only when one is chosen.
        if (gift.isNotEmpty()) params.addBodyParameter("g", gift)
        chargeRule?.let { params.addBodyParameter("rule", it.id.toString()) }
        params.addBodyParameter("cash", findViewById<EditText>(R.id.vc_cashEt).text.toString())
        params.addBodyParameter("wechat", findViewById<EditText>(R.id.vc_weChatEt).text.toString())
        params.addBodyParameter("alipay", findViewById<EditText>(R.id.vc_aliPayEt).text.toString())
        params.addBodyParameter("pos", findViewById<EditText>(R.id.vc_posEt).text.toString())
        params.addBodyParameter("act", operatorVip!!.id.toString())
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject?) {
                if (result!!.getBoolean("success")) {
                    ToastUtils.showToast(context, 1, "充值成功")
                    // Uses htime from the response data when it is present and non-empty,
                    // otherwise the device's current time formatted with dateTimeFormat. The value
                    // is handed to TaskRunnable 14 on the UI thread.
                    val time = result.optJSONObject("data")?.optString("htime")?.takeIf { it.isNotEmpty() } ?: dateTimeFormat.format(java.util.Date())
                    runOnUiThread(TaskRunnable(14, this@AtyVipCharge, time))
                } else handleLoginError(result.getString("msg"))
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                // Any transport error, not only a timeout, leads to the retry prompt, whose answer
                // VipChargeTimeoutCallback handles.
                TipDialogs.showCustomConfirm(context, "充值请求超时，是否重试？", "取消", VipChargeTimeoutCallback(this@AtyVipCharge))
            }

            override fun onCancelled(cex: Callback.CancelledException?) {}

            override fun onFinished() {
                dismissLoadingDialog()
            }
        })
    }

    fun startPrint(requestCode: Int, device: BluetoothDevice?) {
        // connectDevice comes from BasePrintActivity; the socket it opens is expected back in
        // printTicket under the same requestCode.
        connectDevice(requestCode, device)
    }

    /** Writes the charge receipt; a missing socket or failed write offers a retry (MessageHandler 19). */
    override fun printTicket(socket: BluetoothSocket?, requestCode: Int) {
        // Ignores connections opened under any other request code.
        if (requestCode != AppPrefs.requestCode) return
        try {
            if (socket == null || ticket == null) {
                handler.sendEmptyMessage(1)
                return
            }
            // Writes to the socket's output stream; the socket is not closed here.
            ChargeTicketPrinter.write(socket.outputStream, ticket!!)
        } catch (e: Exception) {
            e.printStackTrace()
            handler.sendEmptyMessage(1)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // A new store clears the operator list and the chosen operator, so the button stays
            // disabled until an operator is picked again for this store.
            434 -> if (data != null) {
                store = data.getSerializableExtra("data") as StoreEntity
                userStore = store
                findViewById<TextView>(R.id.vc_st).text = store!!.stname
                vipList = null
                operatorVip = null
                findViewById<TextView>(R.id.vc_operator).text = "请选择操作员"
                refreshChargeButton()
            }
            // The member picker counts only with result code 1 and data present.
            186 -> if (resultCode == 1 && data != null) {
                selectedVip = data.getSerializableExtra("data") as VipEntity
                showVipInfo()
                refreshChargeButton()
            }
            // A chosen rule locks the gift field. The amount is prefilled with the rule's charge
            // only if no amount is set yet, and the gift is then recomputed.
            501 -> if (resultCode == 1 && data != null) {
                chargeRule = data.getSerializableExtra("data") as ChargeEntity
                findViewById<TextView>(R.id.vipCharge_function).text = chargeRule!!.rulename
                findViewById<AppCompatImageView>(R.id.vc_funDel).visibility = View.VISIBLE
                findViewById<EditText>(R.id.vipCharge_gift).isEnabled = false
                if (chargeAmount <= 0) findViewById<EditText>(R.id.vipCharge_money).setText(chargeRule!!.charge)
                recalcGift()
            }
            // Request 512 calls fillVipInfo again only when a ticket is pending and a printer
            // address has now been saved.
            512 -> if (ticket != null && AppPrefs.getPrintAddress(context) != "") fillVipInfo(this)
        }
    }

    override fun onBackPressed() {
        // Back closes the screen with the zoom transition.
        finish()
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout)
    }
}
