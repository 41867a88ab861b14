/*
 * Removes a store or group chip from the stock manager's filter header and keeps the manager's
 * pending lists in step with what is shown. Action 0 handles store chips in the sm_h_st container,
 * and any other action handles group chips in sm_h_gp. Each chip's tag holds the Int id that is
 * matched against the list entries. When the last entry is removed, a default empty entry is added
 * back through addStoreView or addGroupView.
 */
package app.goods.stock

import android.view.View

import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.stock.ActivityStockManager
import cn.nornefen.yunsung.entity.GoodsGroup
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.views.WarpLinearLayout

class StockChipRemoveListener(val manager: ActivityStockManager, val view: View, val action: Int): View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            // 移除门店芯片
            0 -> {
                (manager.findCachedViewById(id.sm_h_st) as WarpLinearLayout).removeView(view)
                // A tag that is not an Int throws here. If no store has that id, only the view is
                // removed.
                val storeIdx = manager.tempStores.indexOfFirst { it.id == view.tag as Int }
                if (storeIdx >= 0) {
                    manager.tempStores.remove(manager.tempStores[storeIdx])
                }
                // 如果没有门店则至少添加默认空门店
                if (manager.tempStores.size == 0) {
                    manager.addStoreView(StoreEntity())
                }
            }

            // 移除分组芯片
            else -> {
                // `!!` throws if no group in goodsGroups carries the clicked chip's id.
                val group = manager.goodsGroups.firstOrNull { it.id == view.tag as Int }!!

                val groupContainer = manager.findCachedViewById(id.sm_h_gp) as WarpLinearLayout
                var groupChip: View? = null

                // Scans the container for the first child whose tag equals the group id, so the
                // removed chip is the one found this way. If no child matches, groupChip stays
                // null when it is passed to removeView.
                for (i in 0 until groupContainer.childCount) {
                    val g = groupContainer.getChildAt(i)
                    if (g.tag as Int == group.id) {
                        groupChip = g
                        break
                    }
                }

                groupContainer.removeView(groupChip)
                val groupIdx2 = manager.goodsGroups.indexOfFirst { it.id == group.id }
                if (groupIdx2 >= 0) {
                    manager.goodsGroups.remove(manager.goodsGroups[groupIdx2])
                    // Two separate GoodsGroup() instances are created, one for the list and one
                    // for the new chip view.
                    if (manager.goodsGroups.size == 0) {
                        manager.goodsGroups.add(GoodsGroup())
                        manager.addGroupView(GoodsGroup())
                    }
                }
            }
        }
    }
}
