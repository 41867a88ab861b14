/*
 * Watches the extra "other money" field and keeps the displayed total in step. It shows retail
 * plus the typed amount, rewrites a leading "." to "0.", and refreshes totals after each change.
 */
package app.wholesale

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWholeMoney
import cn.nornefen.yunsung.views.DinTextView
import app.util.MoneyFormatter

class WholeMoneyOtherWatcher(private val activity: ActivityWholeMoney) : TextWatcher {
    override fun afterTextChanged(editable: Editable?) {}
    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
    override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
        val isMoneyOther: Boolean = p0.isNotEmpty()
        if (isMoneyOther) {
            if (p0.toString().startsWith(".")) {
                // The rewritten "0." runs this watcher again and is shown as retail + 0.
                activity.findViewById<EditText>(R.id.sale_money_otherMoney).setText("0.")
                AdapterUtils.copyCursorPosition(
                    activity.findViewById(R.id.sale_money_otherMoney),
                    activity.findViewById(R.id.sale_money_otherMoney)
                )
            } else {
                // Example: retail "80" with "5.5" typed shows formatMoney(85.5). When the field is
                // emptied, the label is not reset to retail, and only refreshTotals runs.
                activity.findViewById<DinTextView>(R.id.sale_money_money).text =
                    String.format(
                        "%s",
                        MoneyFormatter.formatMoney(
                            activity.currentState!!.retail.toDouble() + p0.toString().toDouble()
                        )
                    )
            }
        }
        ActivityWholeMoney.NONE
        activity.refreshTotals()
    }
}
