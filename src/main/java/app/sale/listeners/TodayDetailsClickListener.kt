/*
 * Click handler whose kind picks an action on the today-details screen: 0 goes back, 1 calls
 * selectDayType(1), and any other value dismisses the dialog, which must be non-null.
 */
package app.sale.listeners

import android.view.View
import cn.nornefen.yunsung.activity.sale.ActivitySaleTodayDetails

class TodayDetailsClickListener(private val details: ActivitySaleTodayDetails, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> details.onBackPressed()
            1 -> details.selectDayType(1)
            else -> details.dialog!!.dismiss()
        }
    }
}
