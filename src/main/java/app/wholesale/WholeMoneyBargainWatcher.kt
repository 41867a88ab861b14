/*
 * Watches the bargain amount on the whole-money screen. A leading "." is rewritten to "0.". An
 * amount above AdapterUtils.getRealMoneyValue clears all five payment fields and their checkboxes
 * and caps the bargain at that value. Otherwise, ActivityWholeMoney.reduceOverpayment adjusts the
 * payments, and totals are refreshed after every change, including an emptied field.
 */
package app.wholesale

import android.text.Editable
import android.text.TextWatcher
import android.widget.CheckBox
import android.widget.EditText
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWholeMoney

class WholeMoneyBargainWatcher(private val activity: ActivityWholeMoney) : TextWatcher {
    override fun afterTextChanged(editable: Editable?) {}
    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
    override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
        if (p0.toString().startsWith(".")) {
            // setText here triggers this watcher again with "0.". That text is not empty and
            // parses to 0.0, so the nested call goes on to the comparison.
            activity.findViewById<EditText>(R.id.sale_money_bargain).setText("0.")
            AdapterUtils.copyCursorPosition(
                activity.findViewById(R.id.sale_money_bargain),
                activity.findViewById(R.id.sale_money_bargain)
            )
        } else if (p0.isNotEmpty()) {
            // Example: with a real amount of 100, typing 150 clears every payment field and
            // checkbox and writes 100 back. That write runs this watcher again, and since the
            // value is no longer greater, the nested call reaches reduceOverpayment.
            if (p0.toString().toDouble() > AdapterUtils.getRealMoneyValue(activity.currentState)) {
                val realMoney = AdapterUtils.getRealMoneyValue(activity.currentState)
                activity.findViewById<EditText>(R.id.sale_money_cash).setText("")
                activity.findViewById<EditText>(R.id.sale_money_pos).setText("")
                activity.findViewById<EditText>(R.id.sale_money_weChat).setText("")
                activity.findViewById<EditText>(R.id.sale_money_aliPay).setText("")
                activity.findViewById<EditText>(R.id.sale_money_wallet).setText("")
                activity.findViewById<CheckBox>(R.id.sale_money_cashCh).isChecked = false
                activity.findViewById<CheckBox>(R.id.sale_money_posCh).isChecked = false
                activity.findViewById<CheckBox>(R.id.sale_money_weChatCh).isChecked = false
                activity.findViewById<CheckBox>(R.id.sale_money_aliPayCh).isChecked = false
                activity.findViewById<CheckBox>(R.id.sale_money_walletCh).isChecked = false
                activity.findViewById<EditText>(R.id.sale_money_bargain).setText(realMoney.toString())
                AdapterUtils.copyCursorPosition(
                    activity.findViewById(R.id.sale_money_bargain),
                    activity.findViewById(R.id.sale_money_bargain)
                )
            } else {
                ActivityWholeMoney.reduceOverpayment(activity)
            }
        }
        ActivityWholeMoney.NONE
        // refreshTotals runs even when the text is empty.
        activity.refreshTotals()
    }
}
