/*
 * Handles the back and confirm buttons of the voucher redemption screen. On confirm it reads five
 * amount fields and spreads the voucher price across card, balance and cash in that order. Each
 * amount is clamped to what is left, and the result is passed as a comma-joined string to the
 * activity's exchange method.
 */
package app.sale.listeners

import android.view.View
import cn.nornefen.yunsung.activity.sale.ActivityExchangeVoucher

/**
 * 兑换券消费
 */
class ExchangeVoucherClickListener (
    val activity: ActivityExchangeVoucher,
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> activity.onBackPressed()
            else -> {
                // An empty or non-numeric field counts as 0.0.
                var cash = if (!activity.etCash!!.text.isNullOrEmpty())
                    activity.etCash!!.text.toString().toDoubleOrNull() ?: 0.0 else 0.0
                var balance = if (!activity.etBalance!!.text.isNullOrEmpty())
                    activity.etBalance!!.text.toString().toDoubleOrNull() ?: 0.0 else 0.0
                var card = if (!activity.etCard!!.text.isNullOrEmpty())
                    activity.etCard!!.text.toString().toDoubleOrNull() ?: 0.0 else 0.0
                val discount = if (!activity.etDiscount!!.text.isNullOrEmpty())
                    activity.etDiscount!!.text.toString().toDoubleOrNull() ?: 0.0 else 0.0
                var bad = if (!activity.etNote!!.text.isNullOrEmpty())
                    activity.etNote!!.text.toString().toDoubleOrNull() ?: 0.0 else 0.0
                // remaining starts at the voucher face value and only shrinks from here.
                var remaining = activity.voucher!!.price!!.toDouble()

                // 依次从券面额中扣减，超出面额时截断并清空后续金额
                if (card > 0.0) {
                    // If the card alone covers more than the price, it takes the whole price and
                    // cash and balance drop to 0; for example, price 50 with card 80 gives card
                    // 50.
                    if (card > remaining) {
                        cash = 0.0
                        balance = 0.0
                        bad = bad
                        card = remaining
                        remaining = 0.0
                    } else {
                        remaining -= card
                    }
                }
                if (balance > 0.0) {
                    // When balance exceeds what the card left, balance takes the rest and both
                    // cash and the etNote amount are cleared.
                    if (balance > remaining) {
                        bad = 0.0
                        cash = 0.0
                        balance = remaining
                        remaining = 0.0
                    } else {
                        remaining -= balance
                    }
                }
                // Example: price 100, card 30, balance 50, cash 40 gives remaining 20, cash capped
                // to 20 and bad 0. A capped amount sets remaining to 0.
                if (cash > 0.0) {
                    if (cash > remaining) {
                        bad = 0.0
                        cash = remaining
                        remaining = 0.0
                    } else {
                        remaining -= cash
                    }
                }

                var s = ""
                s += "$card,"
                s += "$balance,"
                s += "$cash,"
                // Discount is capped at what remains after the three payments; with price 100,
                // payments of 90 and discount 20, it sends 10.
                s += "${if (discount > 0.0 && discount > remaining) remaining else discount},"
                // Order sent is card, balance, cash, discount, then the etNote amount.
                s += "$bad"
                activity.exchange(s)

            }
        }
    }
}
