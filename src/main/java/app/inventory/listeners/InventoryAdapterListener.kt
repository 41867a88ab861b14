/*
 * Reacts to taps in the inventory screen's expandable goods list. Each callback looks up the
 * tapped goods entry, or its color/size child, in inventory.adapter.goods by group and child
 * position. It then either changes the child's count in place or hands off to the activity. Count
 * changes are always followed by refreshSummary. Deletions go through a confirm dialog whose
 * listener later posts a removal task to the UI thread, and number dialogs are opened with a mode
 * value fixed per callback.
 */
package app.inventory.listeners

import adapterlist.InventoryExpAdapter
import app.util.TipDialogs
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.inventory.ActivityInventory
import cn.nornefen.yunsung.entity.ColorSize
import cn.nornefen.yunsung.entity.GoodsEntity

class InventoryAdapterListener(val inventory: ActivityInventory) : InventoryExpAdapter.ExpListener {

    override fun onChildAdd(groupPosition: Int, childPosition: Int) {
        // Raises the child's count by one with no upper limit. num must already be non-null, or
        // the !! throws before anything changes.
        val colorSize = AdapterUtils.getColorSizeItem(inventory.adapter!!.goods[groupPosition], childPosition, "mAdapter!!.list[groupPos\u2026on].item!![childPosition]") as ColorSize
        colorSize.num=colorSize.num!!+1
        inventory.refreshSummary()
    }

    override fun onChangePrice(groupPosition: Int, childPosition: Int) {
        inventory.showNumDialog(groupPosition, childPosition, 9)
    }

    override fun onChangeDiscount(groupPosition: Int, childPosition: Int) {
        val entity = inventory.adapter!!.goods[groupPosition]
        // Asks before deleting this color/size child and names its color and size in the message.
        // Nothing is removed until the dialog's confirm runs DeleteSizeConfirm.
        val colorSize = AdapterUtils.getColorSizeItem(entity, childPosition, "goodsEntity.item!![childPosition]") as ColorSize
        TipDialogs.showConfirmCancel(inventory.context,
            "确定删除 " + colorSize.colorname + "、" + colorSize.sizename + " ？",
            DeleteSizeConfirm(childPosition, groupPosition, inventory, entity))
    }

    override fun onGroupDelete(groupPosition: Int) {
        inventory.showNumDialog(groupPosition, 0, 4)
    }

    override fun onEditGroup(groupPosition: Int) {
        val entity = inventory.adapter!!.goods[groupPosition]
        // Asks before removing the whole goods group and names its commcode. The entity and
        // position are captured now and passed on to the removal task on confirm.
        TipDialogs.showConfirmCancel(inventory.context,
            "确定删除 " + entity.commcode + " 商品？",
            DeleteGroupConfirm(inventory, groupPosition, entity))
    }

    override fun onChildSub(groupPosition: Int, childPosition: Int) {
        val goods = inventory.adapter!!.goods[groupPosition]
        val colorSize = AdapterUtils.getColorSizeItem(goods, childPosition, "goods.item!![childPosition]") as ColorSize
        // Subtracts one, but never goes below zero. num must be non-null.
        if (colorSize.num!! <= 0) return
        colorSize.num=colorSize.num!!-1
        inventory.refreshSummary()
    }

    override fun onAddGroup() {
    }

    class DeleteGroupConfirm(
        val inventory: ActivityInventory,
        val position: Int,
        val entity: GoodsEntity
    ) : TipDialogs.TipDialogListener {

        override fun cancel() {}

        override fun onConfirm() {
            // Runs the removal task on the UI thread with the position and entity captured when
            // the dialog opened.
            inventory.runOnUiThread(GoodsRemoveTask2(inventory, position, entity))
        }
    }

    class DeleteSizeConfirm(
        val colorSizeIndex: Int,
        val groupIndex: Int,
        val inventory: ActivityInventory,
        val entity: GoodsEntity
    ) : TipDialogs.TipDialogListener {

        override fun cancel() {}

        override fun onConfirm() {
            // Runs the size removal task on the UI thread with the indexes and entity captured
            // when the dialog opened.
            inventory.runOnUiThread(GoodsRemoveTask3(entity, colorSizeIndex, inventory, groupIndex, 0))
        }
    }
}
