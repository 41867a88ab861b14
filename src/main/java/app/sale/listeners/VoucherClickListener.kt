/*
 * Action 0 sets pendingFlag to 0 and reloads vouchers with neither refresh nor load-more; any
 * other action dismisses dialog, which must already exist.
 */
package app.sale.listeners

import android.view.View
import cn.nornefen.yunsung.activity.sale.ActivityExchangeVoucher

class VoucherClickListener(val voucherActivity: ActivityExchangeVoucher, val action: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> with(voucherActivity) {
                pendingFlag = 0
                loadVouchers(isRefresh = false, isLoadMore = false)
            }
            else -> with(voucherActivity) {
                dialog!!.dismiss()
            }
        }
    }
}
