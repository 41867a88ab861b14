/*
 * A click listener whose action code picks the behaviour: 0 goes back, 1 ticks the
 * sale_money_posCh checkbox, 2 ticks sale_money_aliPayCh, and any other code calls submitOrder
 * with "2".
 */
package app.listeners

import android.view.View
import android.widget.CheckBox
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.yuncang.ActivityYcWholeMoney

class MoneyClickListener(
    private val activity: ActivityYcWholeMoney,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when(action) {
            0 -> {
                activity.onBackPressed()
            }
            1 -> {
                activity.findViewById<CheckBox>(id.sale_money_posCh).isChecked = true
            }
            2 -> {
                activity.findViewById<CheckBox>(id.sale_money_aliPayCh).isChecked = true
            }
            else -> {
                activity.submitOrder("2")
            }
        }
    }

}
