package app.sale.listeners

import android.text.Editable
import android.text.TextWatcher
import cn.nornefen.yunsung.activity.sale.ActivityExchangeVoucher

/**
 * 礼品券兑换-现金输入监听器
 *
 * 输入小数点时重置为“0.”，否则更新价格显示。
 *
 * @param voucher 礼品券兑换Activity
 */
class CashInputWatcher(
    private val voucher: ActivityExchangeVoucher
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * When the text starts with ".", the field becomes "0." with the cursor at its end.
     * setText calls this watcher again. Any other text refreshes the price.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (s!!.startsWith(".")) {
            voucher.etCash!!.setText("0.")
            voucher.etCash!!.setSelection(voucher.etCash!!.text.toString().length)
        } else {
            ActivityExchangeVoucher.FIRST_PAGE
            voucher.updatePriceDisplay()
        }
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
