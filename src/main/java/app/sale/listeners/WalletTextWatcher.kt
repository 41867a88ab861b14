/*
 * Clamps the wallet payment field while the user types and refreshes the totals on every change.
 * Text that parses as a number is first capped at the activity's realMoney and then at the
 * member's wallet balance, with each capped value written back into the field.
 */
package app.sale.listeners

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.sale.ActivitySaleMoneys

class WalletTextWatcher(val activity : ActivitySaleMoneys) : TextWatcher {
    override fun afterTextChanged(editable : Editable?) {}
    override fun beforeTextChanged(sequence : CharSequence?, start : Int, count : Int, after : Int) {}
    override fun onTextChanged(s : CharSequence?, start : Int, before : Int, count : Int) {
        if (s!!.isNotEmpty() && s.toString().toDoubleOrNull() != null) {
            var cash = s.toString().toDouble()
            // Example: with realMoney 100 and an input of 120, the field is rewritten as 100.0,
            // because a Double prints with a decimal part.
            if (cash > AdapterUtils.getRealMoneyValue(activity.realMoney)) {
                cash = AdapterUtils.getRealMoneyValue(activity.realMoney)
                (activity.findCachedViewById(R.id.sale_money_wallet) as EditText).setText(cash.toString())
                AdapterUtils.copyCursorPosition(activity.findCachedViewById(R.id.sale_money_wallet) as EditText,
                        activity.findCachedViewById(R.id.sale_money_wallet) as EditText)
            }
            // the wallet amount cannot exceed the member's wallet balance
            if (cash > activity.vip!!.wallet!!.toDouble()) {
                (activity.findCachedViewById(R.id.sale_money_wallet) as EditText).setText(activity.vip!!.wallet)
                AdapterUtils.copyCursorPosition(activity.findCachedViewById(R.id.sale_money_wallet) as EditText,
                        activity.findCachedViewById(R.id.sale_money_wallet) as EditText)
            }
        }
        // This runs even for empty or non-numeric text, so the totals follow every edit.
        activity.refreshMoney()
    }
}
