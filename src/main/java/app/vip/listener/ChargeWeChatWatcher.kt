/*
 * Caps the WeChat amount field on the recharge screen so the four payment fields never total more
 * than activity.chargeAmount by over 1e-6. It reads its own value back from vc_weChatEt rather
 * than from s. Totals within the charge refresh the activity's pay total and return early. Both
 * the "0." rewrite and the clamp then run the shared cursor copy at the end.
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

class ChargeWeChatWatcher(private val activity: AtyVipCharge) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (TextUtils.isEmpty(s)) return
        when {
            s!!.startsWith(".") -> {
                // Turns a leading dot into "0.". This setText re-enters the watcher, and the
                // cursor copy below still runs afterwards.
                activity.findViewById<EditText>(R.id.vc_weChatEt).setText("0.")
            }
            else -> {
                val weChatAll = if (GoodsUtils.isTextEmpty(activity.findViewById<EditText>(R.id.vc_weChatEt))) 0.0
                else AdapterUtils.getDoubleText(activity.findViewById<EditText>(R.id.vc_weChatEt))
                val cashAll = if (TextUtils.isEmpty(activity.findViewById<EditText>(R.id.vc_cashEt).text)) 0.0
                else AdapterUtils.getDoubleText(activity.findViewById<EditText>(R.id.vc_cashEt))
                val aliAll = if (GoodsUtils.isTextEmpty(activity.findViewById<EditText>(R.id.vc_aliPayEt))) 0.0
                else AdapterUtils.getDoubleText(activity.findViewById<EditText>(R.id.vc_aliPayEt))
                val posAll = if (GoodsUtils.isTextEmpty(activity.findViewById<EditText>(R.id.vc_posEt))) 0.0
                else AdapterUtils.getDoubleText(activity.findViewById<EditText>(R.id.vc_posEt))
                val inputAll = weChatAll + cashAll + aliAll + posAll
                // A total at or below the charge amount, allowing for floating rounding, only refreshes
                // the totals and returns, so the cursor is left as it is.
                if (!(inputAll - activity.chargeAmount > 1e-6)) {
                    activity.recalcPayTotal()
                    return
                } else {
                    // Example: charge 100, cash 40, Alipay 30, POS 0 and 50 typed here give 120,
                    // so the field is rewritten to the formatted 30. The re-entered call then sees
                    // exactly 100 and returns after recalculating.
                    activity.findViewById<EditText>(R.id.vc_weChatEt)
                        .setText(MoneyFormatter.format(activity.chargeAmount - cashAll - aliAll - posAll))
                }
            }
        }
        AdapterUtils.copyCursorPosition(
            activity.findViewById<EditText>(R.id.vc_weChatEt),
            activity.findViewById<EditText>(R.id.vc_weChatEt)
        )
    }

}
