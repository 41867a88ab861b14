/*
 * Keeps the bargain amount field of ActivitySaleMoneys within the real money and runs refreshMoney
 * after every text change. setText on the bargain field fires this watcher again on that same
 * field, so the replacement text passes through these checks before the outer call reaches
 * refreshMoney.
 */
package app.sale.listeners

import android.text.Editable
import android.text.TextWatcher
import android.widget.CheckBox
import android.widget.EditText
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.sale.ActivitySaleMoneys

/**
 * TextWatcher for the bargain amount input: an amount above the real money
 * is reset to the real money and the payment channel inputs are cleared.
 */
class SaleMoneyWatcher(private val activity: ActivitySaleMoneys) : TextWatcher {
    override fun onTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {
        // s!! throws on null. Empty text skips every check and goes straight to refreshMoney.
        if (s!!.isNotEmpty()) {
            if (s.startsWith(".")) {
                (activity.findCachedViewById(R.id.sale_money_bargain) as EditText).setText("0.")
            } else if (s.toString().toDouble() > AdapterUtils.getRealMoneyValue(activity.state)) {
                // reset bargain and clear other money fields
                (activity.findCachedViewById(R.id.sale_money_bargain) as EditText).setText(activity.state!!.realMoney)
                // Passes the bargain field as both arguments to copyCursorPosition, right after
                // its text was replaced.
                AdapterUtils.copyCursorPosition(
                    activity.findCachedViewById(R.id.sale_money_bargain) as EditText,
                    activity.findCachedViewById(R.id.sale_money_bargain) as EditText
                )
                (activity.findCachedViewById(R.id.sale_money_cash) as EditText).setText("")
                (activity.findCachedViewById(R.id.sale_money_pos) as EditText).setText("")
                (activity.findCachedViewById(R.id.sale_money_weChat) as EditText).setText("")
                (activity.findCachedViewById(R.id.sale_money_aliPay) as EditText).setText("")
                (activity.findCachedViewById(R.id.sale_money_cashCh) as CheckBox).isChecked = false
                (activity.findCachedViewById(R.id.sale_money_posCh) as CheckBox).isChecked = false
                (activity.findCachedViewById(R.id.sale_money_weChatCh) as CheckBox).isChecked = false
                (activity.findCachedViewById(R.id.sale_money_aliPayCh) as CheckBox).isChecked = false
                // Example: with realMoney 100, typing 150 puts 100 back and clears the cash, POS,
                // WeChat and Alipay inputs and checkboxes. The wallet input and checkbox are
                // cleared only when a wallet is present.
                if (activity.wallet != null) {
                    (activity.findCachedViewById(R.id.sale_money_wallet) as EditText).setText("")
                    (activity.findCachedViewById(R.id.sale_money_walletCh) as CheckBox).isChecked = false
                }
            }
        }
        // Runs on every change, including empty text and both reset cases.
        activity.refreshMoney()
    }

    override fun afterTextChanged(p0: Editable?) {
        // no-op
    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        // no-op
    }
}
