/*
 * Performs one removal of an item from a goods entry and keeps the owning screen's lists in step.
 * The entry loses the item at position. Once it has no items left, its row at index leaves the
 * screen's adapter. On the two inventory scale screens, the record with the same id also leaves
 * scaleItem's codeList. Each branch then asks its screen to redraw.
 */
package app.inventory.listeners

import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleThree
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleTwo
import cn.nornefen.yunsung.entity.GoodsEntity
import app.wholesale.WholesaleFragment

// Removes one item row from a goods entry; kind selects the screen that owns the entry.
class GoodsRemoveTask : Runnable {
    /**
     * Entry whose item list shrinks; its id is matched against codeList records.
     */
    private val goodsEntity: GoodsEntity
    /**
     * Index inside the entry's item list.
     */
    private val position: Int
    /**
     * Screen instance, cast according to kind, so it must match kind or run throws.
     */
    private val target: Any
    /**
     * Row of the entry in the screen's adapter list.
     */
    private val index: Int
    /**
     * 0 selects AtyInventoryScaleThree, 1 selects AtyInventoryScaleTwo, and any other value
     * selects WholesaleFragment.
     */
    private val kind: Int

    constructor(goodsEntity: GoodsEntity, position: Int, target: Any, index: Int, kind: Int) {
        this.goodsEntity = goodsEntity
        this.position = position
        this.target = target
        this.index = index
        this.kind = kind
    }

    override fun run() {
        when (kind) {
            0 -> {
                val scaleThree = target as AtyInventoryScaleThree
                goodsEntity.item!!.removeAt(position)
                if (goodsEntity.item!!.size <= 0) {
                    scaleThree.goodsAdapter!!.goods.removeAt(index)

                    // Takes the first codeList record with the same id. With no match, null is
                    // passed to remove.
                    val entity = scaleThree.scaleItem!!.codeList!!.firstOrNull { it.id == goodsEntity.id }

                    scaleThree.scaleItem!!.codeList!!.remove(entity)
                }
                AtyInventoryScaleThree.initialFlag
                scaleThree.updateViewsByMode()
            }
            1 -> {
                val scaleTwo = target as AtyInventoryScaleTwo
                goodsEntity.item!!.removeAt(position)
                if (goodsEntity.item!!.size <= 0) {
                    scaleTwo.adapter!!.goods.removeAt(index)

                    val entity = scaleTwo.scaleItem!!.codeList!!.firstOrNull { it.id == goodsEntity.id }

                    scaleTwo.scaleItem!!.codeList!!.remove(entity)
                }
                AtyInventoryScaleTwo.defaultValue
                scaleTwo.refreshViews()
            }
            else -> {
                val wholesale = target as WholesaleFragment
                goodsEntity.item!!.removeAt(position)
                if (goodsEntity.item!!.size <= 0) {
                    // The wholesale branch touches no codeList; only the group row is removed.
                    wholesale.adapter!!.groups.removeAt(index)
                }
                WholesaleFragment.DEFAULT_INDEX
                // Totals refresh with the same index, even when that row was just removed.
                wholesale.refreshTotals(index)
            }
        }
    }
}
