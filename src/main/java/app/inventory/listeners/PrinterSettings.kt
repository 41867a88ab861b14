/*
 * Removes one goods row from ActivityInventory when run, then redraws the list and refreshes the
 * summary. Only when the activity has no inventoryEntity does it also drop that goods' commcode
 * from namedCodes and from scaleItem's codeList, matching by commcode, so those collections follow
 * the rows shown.
 */
package app.inventory.listeners

import cn.nornefen.yunsung.activity.inventory.ActivityInventory
import cn.nornefen.yunsung.entity.GoodsEntity

class PrinterSettings(
        val activity: ActivityInventory,
        val position: Int,
        val goods: GoodsEntity) : Runnable {

    override fun run(){
        if (activity.inventoryEntity == null) {
            val codes = activity.namedCodes
            val code = codes.find { it == goods.commcode }
            if (code != null) {
                codes.remove(code)
                activity.updateScaleText()
            }
            if (activity.scaleItem?.codeList != null) {
                val g = activity.scaleItem?.codeList?.find {
                    (it as GoodsEntity).commcode == goods.commcode
                }
                if (g != null) {
                    activity.scaleItem?.codeList?.remove(g)
                }
            }
        }
        // position must still index the adapter's goods list, or removeAt throws.
        activity.adapter!!.goods.removeAt(position)
        activity.adapter!!.notifyDataSetChanged()
        activity.refreshSummary()
    }

}
