package app.inventory.listeners

import cn.nornefen.yunsung.activity.inventory.ActivityInventory
import cn.nornefen.yunsung.entity.GoodsEntity

/**
 * Removes a whole goods group from the count list of ActivityInventory (after its confirm),
 * keeping the named codes and the scope's code list in step, then refreshes the totals.
 */
class GoodsRemoveTask2(
    private val activity: ActivityInventory,
    private val position: Int,
    private val goodsEntity: GoodsEntity
) : Runnable {
    override fun run() {
        activity.adapter!!.goods.removeAt(position)
        if (activity.inventoryEntity == null) {
            val find = activity.namedCodes.firstOrNull { it == goodsEntity.commcode }
            if (find != null) {
                activity.namedCodes.remove(find)
                activity.updateScaleText()
            }
        }
        activity.scaleItem?.codeList?.let { codes ->
            codes.firstOrNull { it.commcode == goodsEntity.commcode }?.let { codes.remove(it) }
        }
        activity.refreshSummary()
    }
}
