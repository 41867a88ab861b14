/*
 * Routes clicks on the discounter selection screen: mode 0 goes back, and any other mode reloads
 * vouchers, passing false.
 */
package app.sale.listeners

import android.view.View
import cn.nornefen.yunsung.activity.sale.ActivitySelectDiscounter

class DiscounterClickListener(private val activity: ActivitySelectDiscounter,
    private val mode: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when(mode) {
            0 -> activity.onBackPressed()
            else -> activity.loadVouchers(false)
        }
    }

}
