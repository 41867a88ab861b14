/*
 * Runnable that adjusts the filter panel around its hide step. Action 0 clears sm_hidden's
 * animation and re-enables the inStore_more toggle. Any other action only disables the toggle.
 */
package app.goods.stock

import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView

import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.stock.ActivityStockManager

class StockHiddenPanelHideTask(val manager: ActivityStockManager, val action: Int): Runnable {
    override fun run() {
        when (action) {
            0 -> {
                (manager.findCachedViewById(R.id.sm_hidden) as RelativeLayout).clearAnimation()
                (manager.findCachedViewById(R.id.inStore_more) as AppCompatImageView).isEnabled = true
            }
            else -> (manager.findCachedViewById(R.id.inStore_more) as AppCompatImageView).isEnabled = false
        }
    }
}
