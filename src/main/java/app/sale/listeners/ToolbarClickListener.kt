/*
 * Handles toolbar clicks on the bill item details screen: mode 0 goes back, and any other mode
 * reloads the item details.
 */
package app.sale.listeners

import android.view.View
import cn.nornefen.yunsung.activity.sale.ActivityRetailStoreBillItemDetails

class ToolbarClickListener(private val activity: ActivityRetailStoreBillItemDetails,
    private val mode: Int) : View.OnClickListener  {

    override fun onClick(view: View) {
        when (mode) {
            0 -> activity.onBackPressed()
            else -> activity.loadItemDetails()
        }
    }

}
