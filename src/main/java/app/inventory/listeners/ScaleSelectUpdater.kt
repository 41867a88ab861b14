/*
 * Runs work for AtyInventoryScaleSelectScaleTwo as a Runnable. Action 0 copies the seven page
 * offsets held on the activity into the adapter and refreshes it. Any other action hides the
 * confirm view. It touches views, so it must run on the main thread.
 */
package app.inventory.listeners

import android.view.View
import android.widget.TextView
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleSelectScaleTwo

class ScaleSelectUpdater(private val activity: AtyInventoryScaleSelectScaleTwo,
                         private val action: Int) : Runnable {
    override fun run() {
        when(action) {
            0 -> {
                activity.adapter!!.goodsPage = activity.commOffset
                activity.adapter!!.yearPage = activity.yearOffset
                activity.adapter!!.brandPage = activity.brandOffset
                activity.adapter!!.seasonPage = activity.seasonOffset
                activity.adapter!!.level1Page = activity.topOffset
                activity.adapter!!.level2Page = activity.secOffset
                activity.adapter!!.level3Page = activity.subOffset
                // The refresh runs after all seven offsets are set, so one redraw uses them
                // together.
                activity.adapter!!.notifyDataSetChanged()
            }
            else -> (activity.findCachedViewById(cn.nornefen.yunsung.R.id.inv_select_sure) as TextView).visibility = View.GONE
        }
    }
}
