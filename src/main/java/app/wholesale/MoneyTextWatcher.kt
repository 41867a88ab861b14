/*
 * Keeps the wallet amount in sale_money_wallet within limits as the user types. A leading dot is
 * turned into "0.". A value above the receivable plus the other-payment amount, or above
 * activity.maxAmount, is rewritten to that limit. For any non-empty input the activity then
 * reduces overpayment, and autoRefresh runs on every change.
 */
package app.wholesale

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWholeMoney

class MoneyTextWatcher(val activity: ActivityWholeMoney) : TextWatcher {

    override fun afterTextChanged(arg: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Typing ".5" replaces the whole field with "0.", so the digits typed after the dot are
        // dropped.
        if (s.toString().startsWith(".")) {
            activity.findViewById<EditText>(R.id.sale_money_wallet).setText("0.")
            AdapterUtils.copyCursorPosition(activity.findViewById(R.id.sale_money_wallet), activity.findViewById(R.id.sale_money_wallet))
        } else {
            if (s!!.isNotEmpty()) {
                // An empty other-payment field counts as 0.0. Text with a dot has "." replaced by
                // "0." before parsing, so ".5" reads as 0.5.
                var otherMoney = if (activity.findViewById<EditText>(R.id.sale_money_otherMoney).text.isNullOrEmpty()) {
                    0.0
                } else if (AdapterUtils.textContains(activity.findViewById(R.id.sale_money_otherMoney), ".", false)) {
                    activity.findViewById<EditText>(R.id.sale_money_otherMoney).text.toString().replace(".", "0.").toDouble()
                } else {
                    activity.findViewById<EditText>(R.id.sale_money_otherMoney).text.toString().toDouble()
                }
                // 钱包金额不超过应收金额加其它收款金额
                var number = s.toString().toDouble()
                // Worked example: realMoney 100 and other 20 with 150 typed gives number 120, and
                // the field is set to "120.0".
                if (number > activity.currentState!!.realMoney.toDouble() + otherMoney) {
                    number = activity.currentState!!.realMoney.toDouble() + otherMoney
                    activity.findViewById<EditText>(R.id.sale_money_wallet).setText(number.toString())
                    AdapterUtils.copyCursorPosition(activity.findViewById(R.id.sale_money_wallet), activity.findViewById(R.id.sale_money_wallet))
                }
                // This check uses the number already capped above, so with maxAmount 80 the field
                // ends up showing maxAmount's text.
                if(number > activity.maxAmount) {
                    activity.findViewById<EditText>(R.id.sale_money_wallet).setText(activity.maxAmount.toString())
                    AdapterUtils.copyCursorPosition(activity.findViewById(R.id.sale_money_wallet), activity.findViewById(R.id.sale_money_wallet))
                }
                ActivityWholeMoney.reduceOverpayment(activity)
            }
        }
        // Runs on every branch, including the leading-dot and empty-text cases.
        activity.autoRefresh()
    }


}
