/*
 * Applies a guide choice to one goods entry. Selecting a VipEntity closes the edit popup, stores
 * the entity as that entry's temporary guide and shows its nickname. Confirming the tip dialog
 * opens the number dialog for the same positions.
 */
package app.sale.listeners

import app.util.TipDialogs
import cn.nornefen.yunsung.activity.adapter.VipListAdapter2
import cn.nornefen.yunsung.activity.sale.ActivitySaleGoods
import cn.nornefen.yunsung.entity.VipEntity

class SaleGoodsGuideCallbacks(private val activity: ActivitySaleGoods,
    private val groupPosition: Int,
    private val childPosition: Int
) : VipListAdapter2.OnVipSelectListener, TipDialogs.TipDialogListener {

    override fun select(entity: VipEntity) {
        activity.editPopup!!.dismiss()
        // The group position is offset by 2 into goodsList, so group 3 maps to goodsList[1];
        // childPosition then indexes that group's item list.
        val color = activity.goodsList[groupPosition - 2].item!![childPosition]
        color.tempGuide = entity
        activity.guideView!!.text = color.tempGuide!!.nickname.toString()
    }

    override fun onConfirm() = activity.showNumDialog(groupPosition, childPosition, 1, true)

    override fun cancel() { }

}
