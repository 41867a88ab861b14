/*
 * Runnable that sets the filter panel's shown or hidden state. Action 0 tags inStore_more true,
 * makes sm_hidden visible and disables the toggle. Any other action clears the animation, sets the
 * panel GONE, tags the toggle false and re-enables it. That tag is the Boolean that
 * StockManagerClickListener action 10 reads to choose the in or out animation, so it must match
 * the panel's visibility.
 */
package app.goods.stock

import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView

import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.stock.ActivityStockManager

class StockHiddenPanelShowTask(val manager: ActivityStockManager, val action: Int): Runnable {
    override fun run() {
        when (action) {
            0 -> {
                (manager.findCachedViewById(R.id.inStore_more) as AppCompatImageView).tag = true
                (manager.findCachedViewById(R.id.sm_hidden) as RelativeLayout).visibility = View.VISIBLE
                (manager.findCachedViewById(R.id.inStore_more) as AppCompatImageView).isEnabled = false
            }
            else -> {
                (manager.findCachedViewById(R.id.sm_hidden) as RelativeLayout).clearAnimation()
                (manager.findCachedViewById(R.id.sm_hidden) as RelativeLayout).visibility = View.GONE
                (manager.findCachedViewById(R.id.inStore_more) as AppCompatImageView).tag = false
                (manager.findCachedViewById(R.id.inStore_more) as AppCompatImageView).isEnabled = true
            }
        }
    }
}
