/*
 * Watches the voucher discount field, fixing a leading dot and otherwise asking the activity to
 * refresh its price display on each change.
 */
package app.sale.listeners

import android.text.Editable
import android.text.TextWatcher
import cn.nornefen.yunsung.activity.sale.ActivityExchangeVoucher

class VoucherAmountWatcher(private val voucher: ActivityExchangeVoucher) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // A leading "." is turned into "0."
        if (s.startsWith(".")) {
            // setText fires this watcher again with "0.", which then reaches updatePriceDisplay.
            voucher.etDiscount!!.setText("0.")
            // Moves the cursor to the end so typing continues after "0.".
            voucher.etDiscount!!.setSelection(voucher.etDiscount!!.text.toString().length)
        } else voucher.updatePriceDisplay()
    }

    override fun afterTextChanged(s: Editable?) {}
}
