/*
 * Keeps the activity's charge amount in step with the amount field as the user types, then
 * refreshes the charge button after every change. A leading dot is rewritten to "0.", which fires
 * this watcher again. Any other text is parsed and stored, negatives are rejected, and the gift is
 * recalculated before the button refresh.
 */
package app.vip.listener

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.vip.AtyVipCharge
import app.util.ToastUtils

/**
 * 会员充值金额输入监听
 */
class ChargeAmountWatcher2(val activity : AtyVipCharge) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (TextUtils.isEmpty(s)) {
            activity.chargeAmount = 0.0
        } else if (s!!.startsWith(".")) {
            // Replaces the whole text, so the nested call sees "0." and takes the parsing branch
            // below. chargeAmount is set in that nested call, not here.
            activity.findViewById<EditText>(R.id.vipCharge_money).setText("0.")
            AdapterUtils.copyCursorPosition(activity.findViewById<EditText>(R.id.vipCharge_money), activity.findViewById<EditText>(R.id.vipCharge_money))
        } else {
            activity.chargeAmount = AdapterUtils.getDoubleText(activity.findViewById<EditText>(R.id.vipCharge_money))
            // A negative amount is reset to 0 and the field is cleared. Clearing runs the
            // watcher again with empty text.
            if (activity.chargeAmount < 0) {
                activity.chargeAmount = 0.0
                ToastUtils.showToast(activity.context, 2, "充值金额不能低于0元")
                activity.findViewById<EditText>(R.id.vipCharge_money).setText("")
            }
            activity.recalcGift()
        }

        val zeroCode = AtyVipCharge.ZERO_CODE
        // Runs on every branch, including the empty-text and leading-dot cases.
        activity.refreshChargeButton()
    }

    override fun afterTextChanged(s: Editable?) {

    }
}
