/*
 * Keeps the Alipay amount on the recharge screen from pushing the sum of the four payment fields
 * past activity.chargeAmount. Each change to vc_aliPayEt re-reads vc_cashEt, vc_weChatEt and
 * vc_posEt. If the total is over by more than 1e-6, the Alipay field is rewritten to the remaining
 * balance, and that rewrite fires this watcher again. Otherwise the activity recalculates its pay
 * total. A leading dot is replaced with "0." first.
 */
package app.vip.listener

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import app.request.GoodsUtils
import app.util.MoneyFormatter
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.vip.AtyVipCharge

class ChargeAliPayWatcher(private val activity: AtyVipCharge) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // A cleared field sums nothing and does not call recalcPayTotal.
        if (TextUtils.isEmpty(s)) return
        when {
            s!!.startsWith(".") -> {
                // This setText re-enters the watcher with "0.", which parses to 0.0 and goes on to
                // the sum.
                activity.findViewById<EditText>(R.id.vc_aliPayEt).setText("0.")
                AdapterUtils.copyCursorPosition(
                    activity.findViewById<EditText>(R.id.vc_aliPayEt),
                    activity.findViewById<EditText>(R.id.vc_aliPayEt)
                )
            }
            else -> {
                val weChatAll = if (TextUtils.isEmpty(s.toString())) 0.0
                else s.toString().toDouble()
                val cashAll = if (TextUtils.isEmpty(activity.findViewById<EditText>(R.id.vc_cashEt).text)) 0.0
                else AdapterUtils.getDoubleText(activity.findViewById<EditText>(R.id.vc_cashEt))
                val bankAll = if (GoodsUtils.isTextEmpty(activity.findViewById<EditText>(R.id.vc_weChatEt))) 0.0
                else AdapterUtils.getDoubleText(activity.findViewById<EditText>(R.id.vc_weChatEt))
                val posAll = if (GoodsUtils.isTextEmpty(activity.findViewById<EditText>(R.id.vc_posEt))) 0.0
                else AdapterUtils.getDoubleText(activity.findViewById<EditText>(R.id.vc_posEt))
                val inputAll = weChatAll + cashAll + bankAll + posAll
                // Example: charge 100, cash 30, vc_weChatEt 20, POS 0 and 60 typed here give 110,
                // so the field becomes MoneyFormatter's text for 50. The re-entered call then sums
                // exactly 100 and only recalculates.
                if (inputAll - activity.chargeAmount > 1e-6) {
                    activity.findViewById<EditText>(R.id.vc_aliPayEt)
                        .setText(MoneyFormatter.format(activity.chargeAmount - bankAll - cashAll - posAll))
                    AdapterUtils.copyCursorPosition(
                        activity.findViewById<EditText>(R.id.vc_aliPayEt),
                        activity.findViewById<EditText>(R.id.vc_aliPayEt)
                    )
                } else {
                    activity.recalcPayTotal()
                }
            }
        }
    }
}
