/*
 * Validates the bargain amount typed on ActivityYcWholeMoney and keeps the payment fields
 * consistent with it. A leading dot is turned into "0.". An amount above
 * getRealMoneyValue(activity.state) clears every payment field and checkbox and caps the bargain
 * at that value. An amount within the cap is passed to adjustOverpay, and totals are refreshed
 * after every change.
 */
package app.listeners

import android.text.Editable
import android.text.TextWatcher
import android.widget.CheckBox
import android.widget.EditText
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.yuncang.ActivityYcWholeMoney

class SaleMoneyWatcher(val activity: ActivityYcWholeMoney):TextWatcher{

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Typing "." alone becomes "0.", so the text always starts with a digit.
        if (s.toString().startsWith(".")) {
            (activity.findCachedViewById(R.id.sale_money_bargain) as EditText).setText("0.")
            AdapterUtils.copyCursorPosition(activity.findCachedViewById(R.id.sale_money_bargain) as EditText, activity.findCachedViewById(R.id.sale_money_bargain) as EditText)
        } else {
            if (s!!.isNotEmpty()) {
                // With a cap of 100, typing 150 clears all five payment amounts and their
                // checkboxes, then writes the cap back into the bargain field.
                if (s.toString().toDouble() > AdapterUtils.getRealMoneyValue(activity.state)) {
                    val temp = AdapterUtils.getRealMoneyValue(activity.state)
                    (activity.findCachedViewById(R.id.sale_money_cash) as EditText).setText("")
                    (activity.findCachedViewById(R.id.sale_money_pos) as EditText).setText("")
                    (activity.findCachedViewById(R.id.sale_money_weChat) as EditText).setText("")
                    (activity.findCachedViewById(R.id.sale_money_aliPay) as EditText).setText("")
                    (activity.findCachedViewById(R.id.sale_money_wallet) as EditText).setText("")
                    (activity.findCachedViewById(R.id.sale_money_cashCh) as CheckBox).isChecked = false
                    (activity.findCachedViewById(R.id.sale_money_posCh) as CheckBox).isChecked = false
                    (activity.findCachedViewById(R.id.sale_money_weChatCh) as CheckBox).isChecked = false
                    (activity.findCachedViewById(R.id.sale_money_aliPayCh) as CheckBox).isChecked = false
                    (activity.findCachedViewById(R.id.sale_money_walletCh) as CheckBox).isChecked = false
                    (activity.findCachedViewById(R.id.sale_money_bargain) as EditText).setText(temp.toString())
                    AdapterUtils.copyCursorPosition(activity.findCachedViewById(R.id.sale_money_bargain) as EditText, activity.findCachedViewById(R.id.sale_money_bargain) as EditText)
                } else {
                    // Within the cap, e.g. 80 of 100, only adjustOverpay runs and no field is
                    // cleared.
                    activity.adjustOverpay()
                }
            }
        }
        // Runs on every branch, including an empty field, which skips both checks above.
        activity.refreshTotals()
    }

}
