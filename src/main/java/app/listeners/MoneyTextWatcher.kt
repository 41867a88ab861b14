/*
 * Keeps the wallet amount field within limits as the user types. Text that starts with a dot is
 * rewritten to "0.". A number above the real payable amount is clamped to that amount, and one
 * above the available wallet balance is replaced by the balance. After each rewrite the cursor
 * position is restored and the overpay adjustment runs; the totals refresh runs after every
 * change.
 */
package app.listeners

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.yuncang.ActivityYcWholeMoney

class MoneyTextWatcher(private val activity: ActivityYcWholeMoney) : TextWatcher {
    override fun afterTextChanged(p0: Editable?) {

    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    override fun onTextChanged(s: CharSequence, p1: Int, p2: Int, p3: Int) {
        if (s.toString().startsWith(".")) {
            // `setText` re-enters this watcher with "0.", which no longer starts with a dot, so
            // the nested call takes the numeric branch.
            activity.findViewById<EditText>(R.id.sale_money_wallet).setText("0.")
            AdapterUtils.copyCursorPosition(activity.findViewById(R.id.sale_money_wallet), activity.findViewById(R.id.sale_money_wallet))
        } else {
            if (s.isNotEmpty()) {
                var d = s.toString().toDouble()
                if (d > AdapterUtils.getRealMoneyValue(activity.state)) {
                    d = AdapterUtils.getRealMoneyValue(activity.state)
                    activity.findViewById<EditText>(R.id.sale_money_wallet).setText("$d")
                    AdapterUtils.copyCursorPosition(activity.findViewById(R.id.sale_money_wallet), activity.findViewById(R.id.sale_money_wallet))
                }
                // `d` may already hold the clamped payable amount, so both limits apply in turn:
                // with payable 80, wallet 50 and input 100, the field is first set to 80.0 and
                // then to 50.0.
                if (d > activity.availableWallet) {
                    activity.findViewById<EditText>(R.id.sale_money_wallet).setText("${activity.availableWallet}")
                    AdapterUtils.copyCursorPosition(activity.findViewById(R.id.sale_money_wallet), activity.findViewById(R.id.sale_money_wallet))
                }
                activity.adjustOverpay()
            }
        }
        activity.refreshTotals()
    }
}
