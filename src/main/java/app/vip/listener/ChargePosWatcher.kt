/*
 * Caps the POS amount on the recharge screen. Each change to vc_posEt sums it with vc_weChatEt,
 * vc_cashEt and vc_aliPayEt. When the sum exceeds activity.chargeAmount by more than 1e-6, the POS
 * field is overwritten with what remains of the charge. Within tolerance the activity recalculates
 * its pay total. The overwrite retriggers this watcher, so the second pass sees a total equal to
 * the charge and takes the recalculation branch.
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

class ChargePosWatcher(private val activity: AtyVipCharge) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (TextUtils.isEmpty(s)) return
        when {
            s!!.startsWith(".") -> {
                activity.findViewById<EditText>(R.id.vc_posEt).setText("0.")
                AdapterUtils.copyCursorPosition(
                    activity.findViewById<EditText>(R.id.vc_posEt),
                    activity.findViewById<EditText>(R.id.vc_posEt)
                )
            }
            else -> {
                val posAll = if (TextUtils.isEmpty(s.toString())) 0.0
                else s.toString().toDouble()
                val bankAll = if (GoodsUtils.isTextEmpty(activity.findViewById<EditText>(R.id.vc_weChatEt))) 0.0
                else AdapterUtils.getDoubleText(activity.findViewById<EditText>(R.id.vc_weChatEt))
                val cashAll = if (TextUtils.isEmpty(activity.findViewById<EditText>(R.id.vc_cashEt).text)) 0.0
                else AdapterUtils.getDoubleText(activity.findViewById<EditText>(R.id.vc_cashEt))
                val wechatAll = if (GoodsUtils.isTextEmpty(activity.findViewById<EditText>(R.id.vc_aliPayEt))) 0.0
                else AdapterUtils.getDoubleText(activity.findViewById<EditText>(R.id.vc_aliPayEt))
                val inputAll = posAll + bankAll + cashAll + wechatAll
                // Example: charge 80, with 50 in the other three fields and 40 typed here, gives
                // 90, so the field is reset to the formatted 30.
                if (inputAll - activity.chargeAmount > 1e-6) {
                    activity.findViewById<EditText>(R.id.vc_posEt)
                        .setText(MoneyFormatter.format(activity.chargeAmount - bankAll - cashAll - wechatAll))
                } else {
                    activity.recalcPayTotal()
                }
            }
        }
    }

}
