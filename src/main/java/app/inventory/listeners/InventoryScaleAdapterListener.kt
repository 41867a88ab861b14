/*
 * Handles taps from the expandable goods list of AtyInventoryScaleThree. Plus and minus change the
 * num of one colour-size row in place and then refresh through updateViewsByMode. Deleting a goods
 * entry or a colour-size row first shows a confirm dialog. Only that dialog's nested listener
 * posts the task that does the deletion. Price edits and group taps open number dialogs that the
 * activity itself handles.
 */
package app.inventory.listeners

import adapterlist.InventoryExpAdapter
import app.listener3.TaskRunnable
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleThree
import cn.nornefen.yunsung.entity.GoodsEntity
import app.util.TipDialogs

class InventoryScaleAdapterListener(val activity: AtyInventoryScaleThree): InventoryExpAdapter.ExpListener {

    override fun onChildAdd(groupPos: Int, position: Int) {
        // num is asserted non-null here and has no upper bound; the count changes in place on the
        // adapter's own GoodsEntity.
        with(AdapterUtils.getColorSizeItem(activity.goodsAdapter!!.goods[groupPos], position, "mAdapter!!.list[groupPos…on].item!![childPosition]"))
        {
            num = num!! + 1
        }
        activity.updateViewsByMode()
    }

    /**
     * When num is already zero, the early return from the with block also skips updateViewsByMode,
     * so nothing is redrawn.
     */
    override fun onChildSub(groupPos: Int, position: Int) {
        with(AdapterUtils.getColorSizeItem(activity.goodsAdapter!!.goods[groupPos], position, "goods.item!![childPosition]"))
        {
            // never below zero
            if (num!! <= 0) return
            num = num!! - 1
        }
        activity.updateViewsByMode()
    }

    override fun onEditGroup(groupPos: Int) {
        val goods = activity.goodsAdapter!!.goods[groupPos]
        // The dialog only asks for confirmation; the deletion runs once
        // DeleteGoodsConfirm.onConfirm fires.
        TipDialogs.showConfirm(activity.context, "确定删除 ${goods.commcode} 商品？",
            DeleteGoodsConfirm(activity, goods)
        )
    }

    override fun onAddGroup() {
    }

    override fun onChangePrice(groupPos: Int, position: Int) {
        // The price dialog opens only when inventoryEntity is null or has status Save; in every
        // other state the tap does nothing.
        if(AdapterUtils.isStatus(activity.inventoryEntity, "Save") || activity.inventoryEntity == null)
            AtyInventoryScaleThree.showNumDialog(activity, groupPos, position, 9)
    }

    /**
     * Despite its name, this asks to delete the tapped colour-size row, and the prompt names its
     * colour and size.
     */
    override fun onChangeDiscount(groupPos: Int, position: Int) {
        val goodsEntity = activity.goodsAdapter!!.goods[groupPos]
        val item = AdapterUtils.getColorSizeItem(goodsEntity, position, "goodsEntity.item!![childPosition]")
        TipDialogs.showConfirm(activity.context, "确定删除 ${item.colorname}、${item.sizename} ？",
            DeleteColorSizeConfirm(position, groupPos, activity, goodsEntity)
        )
    }

    override fun onGroupDelete(position: Int) {
        AtyInventoryScaleThree.showNumDialog(activity, position, 0, 4)
    }

    class DeleteGoodsConfirm(
        private val activity: AtyInventoryScaleThree,
        private val entity: GoodsEntity
    ) : TipDialogs.TipDialogListener {
        override fun onConfirm() {
            activity.runOnUiThread(TaskRunnable(7, activity, entity))
        }
        override fun cancel() {
        }
    }
    class DeleteColorSizeConfirm(
        private val childPosition: Int,
        private val groupPos: Int,
        private val activity: AtyInventoryScaleThree,
        private val entity: GoodsEntity
    ) : TipDialogs.TipDialogListener {
        override fun onConfirm() {
            // The child position and group position are captured when the dialog is built, so they
            // refer to the rows as they were when the user tapped.
            activity.runOnUiThread(GoodsRemoveTask(entity, childPosition, activity, groupPos, 0))
        }
        override fun cancel() {
        }
    }
}
