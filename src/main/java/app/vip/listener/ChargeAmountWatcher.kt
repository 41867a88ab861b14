/*
 * Keeps the cash field of the member top-up screen from pushing the split payment over the amount
 * being charged. On each edit of the cash text it reads the WeChat, Alipay and POS fields,
 * treating empty ones as zero, and compares the sum with activity.chargeAmount. If the entry
 * overpays, the cash field is replaced by activity.payTotal minus the other three; otherwise the
 * activity recalculates its pay total.
 */
package app.vip.listener

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import cn.nornefen.yunsung.R.id as ViewIds
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.vip.AtyVipCharge
import app.request.GoodsUtils
import app.util.MoneyFormatter

/**
 * 会员充值 输入框改变监听
 */
class ChargeAmountWatcher(private val activity: AtyVipCharge) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (TextUtils.isEmpty(s))
            return
        // A leading dot is rewritten to "0." so the text parses as a number; the setText fires
        // this watcher again with "0.".
        if (s!!.startsWith(".")) {
            activity.findViewById<EditText>(ViewIds.vc_cashEt).setText("0.")
            AdapterUtils.copyCursorPosition(
                activity.findViewById<EditText>(ViewIds.vc_cashEt),
                activity.findViewById<EditText>(ViewIds.vc_cashEt)
            )
            return
        }
        val cash = if (TextUtils.isEmpty(s)) 0.toDouble() else s.toString().toDouble()

        var weChat = 0.toDouble()
        if (!GoodsUtils.isTextEmpty(activity.findViewById<EditText>(ViewIds.vc_weChatEt)))
            weChat = AdapterUtils.getDoubleText(activity.findViewById<EditText>(ViewIds.vc_weChatEt))

        var posAl = 0.toDouble()
        if (!GoodsUtils.isTextEmpty(activity.findViewById<EditText>(ViewIds.vc_aliPayEt)))
            posAl = AdapterUtils.getDoubleText(activity.findViewById<EditText>(ViewIds.vc_aliPayEt))

        var pos = 0.toDouble()
        if (!GoodsUtils.isTextEmpty(activity.findViewById<EditText>(ViewIds.vc_posEt)))
            pos = AdapterUtils.getDoubleText(activity.findViewById<EditText>(ViewIds.vc_posEt))

        // The 1e-6 margin ignores floating-point noise. Example: chargeAmount 100, WeChat 30 and
        // cash 80 give 110 − 100 = 10, which triggers the rewrite; with payTotal 100 the cash
        // becomes the formatted 70.
        if ((cash + weChat + posAl + pos) - activity.chargeAmount > 1e-6) {
            val cashStr = MoneyFormatter.format((activity.payTotal - weChat - posAl) - pos)
            activity.findViewById<EditText>(ViewIds.vc_cashEt).setText(cashStr)
            AdapterUtils.copyCursorPosition(
                activity.findViewById<EditText>(ViewIds.vc_cashEt),
                activity.findViewById<EditText>(ViewIds.vc_cashEt)
            )
            return
        }
        activity.recalcPayTotal()
    }

    override fun afterTextChanged(s: Editable?) {

    }
}
