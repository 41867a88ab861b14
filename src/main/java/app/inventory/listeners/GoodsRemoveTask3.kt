/*
 * Removes one line from a goods group and tidies the screen that hosts it, run as a Runnable. mode
 * picks the host type and the activity is cast to it, so a mode that does not match the activity
 * throws ClassCastException. In every mode the item at index is removed first. Only when that
 * leaves the group empty is the group at groupIndex dropped from the adapter, and on the inventory
 * screens its matching code entry is dropped too. Each branch ends with a screen refresh.
 */
package app.inventory.listeners

import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.inventory.ActivityInventory
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScale
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeSaleReBuild
import cn.nornefen.yunsung.entity.GoodsEntity

class GoodsRemoveTask3(
    private val goodsEntity: GoodsEntity,
    private val index: Int,
    private val activity: ActivityBase3,
    private val groupIndex: Int,
    private val mode: Int
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                val act = activity as ActivityInventory
                goodsEntity.item!!.removeAt(index)
                if (goodsEntity.item!!.size <= 0) {
                    act.adapter!!.goods.removeAt(groupIndex)
                    // Without an inventoryEntity, the code is also dropped from namedCodes,
                    // matched on commcode, and the scale text is redrawn.
                    if (act.inventoryEntity == null) {
                        val find = act.namedCodes.firstOrNull {
                            it == goodsEntity.commcode!!
                        }
                        if (find != null) {
                            act.namedCodes.remove(find)
                            act.updateScaleText()
                        }
                    }
                    if (act.scaleItem != null && act.scaleItem?.codeList != null) {
                        val left = act.scaleItem!!.codeList!!.firstOrNull {
                            it.commcode == goodsEntity.commcode
                        }
                        if (left != null) {
                            act.scaleItem!!.codeList!!.remove(left)
                        }
                    }
                }
                act.refreshSummary()
            }
            1 -> {
                val act = activity as AtyInventoryScale
                goodsEntity.item!!.removeAt(index)
                if (goodsEntity.item!!.size <= 0) {
                    act.adapter!!.goods.removeAt(groupIndex)
                    // Here the code entry is matched by id, whereas mode 0 matches it by commcode.
                    val find = act.scaleItem!!.codeList!!.firstOrNull {
                        it.id == goodsEntity.id
                    }
                    act.scaleItem!!.codeList!!.remove(find)
                }
                act.updateStateView()
            }
            else -> {
                val act = activity as ActivityWholeSaleReBuild
                goodsEntity.item!!.removeAt(index)
                if (goodsEntity.item!!.size <= 0) {
                    act.goodsAdapter!!.groups.removeAt(groupIndex)
                }
                // Totals are recalculated whether or not the group was removed.
                act.recalculateTotals(groupIndex)
            }
        }
    }
}
