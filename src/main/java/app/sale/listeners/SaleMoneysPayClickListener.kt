/*
 * Handles clicks on the payment screen by type: 0 goes back, 1 checks the POS box, 2 checks the
 * Alipay box, and any other value starts payment by calling pay with an empty string.
 */
package app.sale.listeners

import android.view.View
import android.widget.CheckBox

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.sale.ActivitySaleMoneys

class SaleMoneysPayClickListener(
    @JvmField val moneys: ActivitySaleMoneys,
    @JvmField val type: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (type) {
            0 -> {
                moneys.onBackPressed()
            }
            1 -> {  // POS机
                moneys.findViewById<CheckBox>(R.id.sale_money_posCh).isChecked = true
            }
            2 -> {  // 支付宝
                moneys.findViewById<CheckBox>(R.id.sale_money_aliPayCh).isChecked = true
            }
            else -> {
                moneys.pay("")
            }
        }
    }

}
