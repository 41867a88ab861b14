/*
 * Handles the member and voucher controls of SaleGoodsAdapter by flag: 0 clears the member, 1 asks
 * for a member, and any other value clears the voucher.
 */
package cn.nornefen.yunsung.activity.adapter

import android.view.View

class ResetClickListener(private val actionFlag: Int, private val owner: SaleGoodsAdapter) : View.OnClickListener {

    override fun onClick(v: View?) {
        when(actionFlag) {
            0 -> {
                owner.vip = null
                owner.listener.onVipCleared()
                // Only clearing the member redraws the rows; clearing the voucher does not.
                owner.notifyDataSetChanged()
            }
            1 -> {
                owner.listener.onVipClick()
            }
            else -> {
                owner.voucher = null
                owner.listener.onVoucherCleared()
            }
        }
    }
}
