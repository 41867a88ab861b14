/*
 * Checks the payment-method box chosen by the type given at construction: 0 for cash, 1 for
 * WeChat, and any other value for the e-wallet. The other boxes are not changed here.
 */
package app.sale.listeners

import android.view.View
import android.widget.CheckBox

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.sale.ActivitySaleMoneys

class SaleMoneysCashClickListener(
    @JvmField val moneys: ActivitySaleMoneys,
    @JvmField val type: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (type) {
            0 -> {  // 现金
                moneys.findViewById<CheckBox>(R.id.sale_money_cashCh).isChecked = true
            }
            1 -> {  // 微信
                moneys.findViewById<CheckBox>(R.id.sale_money_weChatCh).isChecked = true
            }
            else -> {  // 电子钱包
                moneys.findViewById<CheckBox>(R.id.sale_money_walletCh).isChecked = true
            }
        }
    }

}
