/*
 * Reacts to a tap on a payment-mode control of ActivityWholeMoney; resourceId, fixed at
 * construction, decides which action runs.
 */
package app.wholesale

import android.view.View
import android.widget.CheckBox
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWholeMoney

class MoneyPayModeClickListener(
        private val activity: ActivityWholeMoney,
        private val resourceId: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (resourceId) {
            0 -> {
                // If the member list has not been loaded yet, it is fetched with argument 7. Once
                // it is loaded, the popup opens directly with the same 7.
                if (activity.vipList == null) {
                    activity.loadVips(7)
                } else {
                    activity.showVipPopup(7)
                }
            }
            // Codes 1, 2 and any other value each tick one checkbox. Nothing here unchecks the
            // other boxes.
            1 -> {
                activity.findViewById<CheckBox>(R.id.sale_money_cashCh).isChecked = true
            }
            2 -> {
                activity.findViewById<CheckBox>(R.id.sale_money_weChatCh).isChecked = true
            }
            else -> {
                activity.findViewById<CheckBox>(R.id.sale_money_walletCh).isChecked = true
            }
        }
    }
}
