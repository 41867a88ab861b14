/*
 * Turns row events from the scale screen's expandable list into edits of its goods. Plus and minus
 * change a ColorSize count in place and refresh the state view, and number dialogs open for group
 * and price edits. Both delete paths ask for confirmation before posting the removal to the UI
 * thread.
 */
package app.inventory.listeners

import adapterlist.InventoryExpAdapter
import app.callback.ViewActionRunnable
import app.util.TipDialogs
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScale
import cn.nornefen.yunsung.entity.ColorSize
import cn.nornefen.yunsung.entity.GoodsEntity

/**
 * Handles row callbacks from the scale screen's adapter. Every handler indexes adapter.goods
 * directly, so groupPos and childPos must be valid for the current list.
 */
class ScaleAdapterListener(
        private val scale: AtyInventoryScale
) : InventoryExpAdapter.ExpListener {
    override fun onAddGroup() {
    }

    override fun onGroupDelete(groupPos: Int) {
        AtyInventoryScale.showNumDialog(scale, groupPos, 0, 4)
    }

    override fun onChildAdd(groupPos: Int, childPos: Int) {
        // Each child entry is read as a ColorSize and its num is raised in place, so 3 becomes 4.
        val size = scale.adapter!!.goods[groupPos].item!![childPos] as ColorSize
        size.num = size.num!!+1
        scale.updateStateView()
    }

    override fun onChangeDiscount(groupPos: Int, childPos: Int) {
        val goodsEntity = scale.adapter!!.goods[groupPos]
        val sizeItem = goodsEntity.item!![childPos] as ColorSize
        // Asks the user to confirm deleting this colour and size row; GoodsRemoveTask3 runs only
        // after confirm, using the entity and positions captured here.
        TipDialogs.showConfirmCancel(scale.context, "确定删除 ${sizeItem.colorname}、${sizeItem.sizename} ？", object: TipDialogs.TipDialogListener{
            override fun onConfirm() {
                scale.runOnUiThread(GoodsRemoveTask3(goodsEntity, childPos, scale, groupPos, 1))
            }
            override fun cancel() {}
        })
    }

    override fun onChangePrice(groupPos: Int, childPos: Int) {
        AtyInventoryScale.showNumDialog(scale, groupPos, childPos, 9)
    }

    override fun onChildSub(groupPos: Int, childPos: Int) {
        val size = (scale.adapter!!.goods[groupPos].item!![childPos] as ColorSize)
        // Subtracts one, but never goes below zero.
        if (size.num!! <= 0) return
        size.num = size.num!!-1
        scale.updateStateView()
    }

    override fun onEditGroup(groupPos: Int) {
        val goodsEntity = (scale.adapter!!.goods[groupPos] as GoodsEntity)
        // The same confirm-then-post pattern is used here to remove a whole goods entry, which is
        // named by its commcode.
        TipDialogs.showConfirmCancel(scale.context, "确定删除 ${goodsEntity.commcode} 商品？", object: TipDialogs.TipDialogListener{
            override fun onConfirm() {
                scale.runOnUiThread(ViewActionRunnable(3, scale, goodsEntity))
            }
            override fun cancel() {}
        })
    }
}
