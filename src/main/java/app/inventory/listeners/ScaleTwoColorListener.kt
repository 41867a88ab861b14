/*
 * Receives row actions from the scale-two screen's expandable goods list and applies them to the
 * activity. Quantity buttons change a color-size item's num in place and then call refreshViews.
 * Delete and price actions open either the activity's number dialog or a confirm dialog.
 * Confirming that dialog runs a task on the UI thread.
 */
package app.inventory.listeners

import adapterlist.InventoryExpAdapter
import app.listener3.TaskRunnable
import app.util.TipDialogs
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleTwo

class ScaleTwoColorListener(
    private val activity: AtyInventoryScaleTwo
) : InventoryExpAdapter.ExpListener {

    override fun onGroupDelete(position: Int) {
        // Passes child position 0 and code 4 to the number dialog for this group.
        AtyInventoryScaleTwo.showNumDialog(activity, position, 0, 4)
    }

    override fun onAddGroup() { }

    override fun onChildAdd(groupPosition: Int, childPosition: Int) {
        val goodsEntity = activity.adapter!!.goods[groupPosition]
        val colorSizeItem = AdapterUtils.getColorSizeItem(
            goodsEntity,
            childPosition,
            "mAdapter!!.list[groupPos\u2026on].item!![childPosition]"
        )
        // num must be non-null, or !! throws. For example, 3 becomes 4, and then the views
        // refresh.
        val num = colorSizeItem.num!!
        colorSizeItem.num = num + 1
        activity.refreshViews()
    }

    override fun onChildSub(groupPosition: Int, childPosition: Int) {
        val goodsEntity = activity.adapter!!.goods[groupPosition]
        val colorSizeItem = AdapterUtils.getColorSizeItem(
            goodsEntity,
            childPosition,
            "goods.item!![childPosition]"
        )
        val num = colorSizeItem.num!!
        // This subtracts one, but never goes below zero.
        if (num <= 0) return
        colorSizeItem.num = num - 1
        activity.refreshViews()
    }

    override fun onEditGroup(groupPosition: Int) {
        val goodsEntity = activity.adapter!!.goods[groupPosition]

        // Confirming runs TaskRunnable with code 8 for this goods entry on the UI thread;
        // cancelling does nothing.
        val suffix = "确定删除 ${goodsEntity.commcode} 商品？"
        val tipDialogListener = object : TipDialogs.TipDialogListener {
            override fun cancel() { }
            override fun onConfirm() {
                activity.runOnUiThread(TaskRunnable(8, activity, goodsEntity))
            }
        }
        TipDialogs.showConfirmCancel(activity.getContext(), suffix, tipDialogListener)

    }

    override fun onChangePrice(groupPosition: Int, childPosition: Int) {
        // The number dialog with code 9 opens only when the inventory has the "Save" status or
        // there is no inventory. In every other case the tap is ignored.
        val isStatus = AdapterUtils.isStatus(activity.inventory, "Save")
        if (isStatus || activity.inventory == null) {
            AtyInventoryScaleTwo.showNumDialog(activity, groupPosition, childPosition, 9)
        }
    }

    override fun onChangeDiscount(groupPosition: Int, childPosition: Int) {
        val goodsEntity = activity.adapter!!.goods[groupPosition]
        val colorSizeItem = AdapterUtils.getColorSizeItem(
            goodsEntity,
            childPosition,
            "goodsEntity.item!![childPosition]"
        )

        // This asks to delete one color and size entry. Confirming posts GoodsRemoveTask with mode
        // 1 for that child.
        val suffix = "确定删除 ${colorSizeItem.colorname}、${colorSizeItem.sizename} ？"
        val tipDialogListener = object : TipDialogs.TipDialogListener {
            override fun cancel() { }
            override fun onConfirm() {
                activity.runOnUiThread(GoodsRemoveTask(goodsEntity, childPosition, activity, groupPosition, 1))
            }
        }
        TipDialogs.showConfirmCancel(activity.getContext(), suffix, tipDialogListener)
    }

}
