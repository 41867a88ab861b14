/*
 * Translates goods-list actions from WholeGoodsAdapter into edits on ActivityWholeSaleReBuild.
 * Most taps open the activity's number dialog with a mode code chosen per action, some only in one
 * wholesaleMode state. The plus and minus child actions change a color-size line's num in place,
 * then call recalculateTotals for that group. Deleting a whole good or one color-size line first
 * asks for confirmation, and the nested callbacks post the removal to the UI thread as runnables.
 */
package app.wholesale.listener

import app.adapter2.WholeGoodsAdapter
import app.inventory.listeners.GoodsRemoveTask3
import app.instore.handlers.ActivityTaskRunnable as PositionTaskRunnable
import app.util.TipDialogs
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeSaleReBuild
import cn.nornefen.yunsung.entity.GoodsEntity
import unnamed.CommonUtils

/**
 * 商品列表操作监听
 */
class WholeSaleItemListener(private val activity: ActivityWholeSaleReBuild): WholeGoodsAdapter.OnGoodsActionListener {

    override fun onGroupClick(group: Int) {
        activity.showNumberDialog(group, 0, 0x4)
    }

    override fun onGroupChangePrice(group: Int) {
        activity.showNumberDialog(group, 0, 6)
    }

    /**
     * Only outside wholesale mode; onChildSizeClick is the wholesale-mode counterpart, with mode 8
     * instead of 10.
     */
    override fun onChildAdd(group: Int, child: Int) {
        if (!activity.wholesaleMode) {
            activity.showNumberDialog(group, child, 10)
        }
    }

    override fun onChildEdit(group: Int, child: Int) {
        val list = activity.goodsAdapter!!.groups[group].item!![child]
        // num must be non-null here; e.g. a return line at -1 becomes 0.
        list.num = list.num!! + 1

        // Once CommonUtils.getSizeNum reports zero or more, a type-5 line either becomes type 2
        // (positive replenish) or 1, or, if the group already has a non-5 line with the same
        // citem, is dropped.
        if (list.type == 5 && CommonUtils.getSizeNum(list) >= 0) {
            val prefix = list.citem
            val hasPositiveSameC = activity.goodsAdapter!!.groups[group].item!!.any { it.citem == prefix && it.type != 5 }
            if (!hasPositiveSameC) {
                list.type = if ((list.replenish ?: 0) > 0) 2 else 1
            } else {
                // Removal shifts later child indices in this group, so child must not be reused
                // afterwards.
                activity.goodsAdapter!!.groups[group].item!!.removeAt(child)
            }
        }
        //刷新
        activity.recalculateTotals(group)
    }

    override fun onChildSub(group: Int, child: Int) {
        activity.showSeasonPopup(group, child, false)
    }

    override fun onChildDelete(group: Int, child: Int) {
        activity.goodsAdapter!!.groups[group].item!![child].apply {
            // Mirrors onChildEdit: e.g. num 0 becomes -1 and the line is flagged type 5; further
            // decrements leave it type 5.
            num = num!! - 1
            if (num!! < 0 && type != 5) {
                type = 5
            }
        }
        //刷新
        activity.recalculateTotals(group)
    }

    //删除该货品
    override fun onGroupDelete(group: Int) {
        val entity = activity.goodsAdapter!!.groups[group]
        TipDialogs.showConfirmCancel(
            activity.context,
            "确定删除商品 ${entity.commcode} ？",
            WholeSaleGroupDeleteCallback(activity, group)
        )
    }

    //修改数量弹窗
    override fun onChildNumChange(group: Int, child: Int) {
        activity.showNumberDialog(group, child, 9)
    }

    //删除色码
    override fun onChildTypeChange(group: Int, child: Int) {
        val goodsEntity = activity.goodsAdapter!!.groups[group]
        val colorSizeEntity = goodsEntity.item!![child]
        TipDialogs.showConfirmCancel(activity.context,
            "确定删除 ${colorSizeEntity.colorname}、${colorSizeEntity.sizename} ?", WholeSaleColorDeleteCallback(child, group, activity, goodsEntity))
    }

    override fun onChildSizeClick(group: Int, child: Int) {
        if (activity.wholesaleMode){
            activity.showNumberDialog(group, child, 8)
        }
    }


    class WholeSaleGroupDeleteCallback(
        private val activity: ActivityWholeSaleReBuild, private val position: Int
    ) : TipDialogs.TipDialogListener {
        override fun cancel() {}
        override fun onConfirm() {
            // The group index and mode 0x3 go to the runnable, which runOnUiThread executes on the
            // main thread.
            activity.runOnUiThread(PositionTaskRunnable(position, 0x3, activity))
        }
    }

    /**
     * onChildTypeChange passes child as colorIndex and group as sizeIndex, and GoodsRemoveTask3
     * receives them in that order with mode 2.
     */
    class WholeSaleColorDeleteCallback(
        private val colorIndex: Int,
        private val sizeIndex: Int,
        private val activity: ActivityWholeSaleReBuild,
        private val goodsEntity: GoodsEntity
    ) : TipDialogs.TipDialogListener {
        override fun cancel() {}
        override fun onConfirm() {
            activity.runOnUiThread(
                GoodsRemoveTask3(
                    goodsEntity,
                    colorIndex,
                    activity,
                    sizeIndex,
                    2
                )
            )
        }
    }


}
