/*
 * Takes a promotion picked in PromAdapter and attaches it to one colour/size row of an
 * ActivitySaleGoods screen, unlocking the row and resetting priceC to price.
 */
package cn.nornefen.yunsung.activity.sale

import cn.nornefen.yunsung.activity.adapter.PromAdapter
import cn.nornefen.yunsung.entity.PromEntity
import app.util.ToastUtils

/**
 * Applies a chosen promotion to one colour/size item. The group and child positions must be valid
 * indexes into goodsList and item.
 */
class GoodsPromListener(
    private val type: Int,
    private val groupPosition: Int,
    private val childPosition: Int,
    private val goods: ActivitySaleGoods,
) : PromAdapter.OnPromSelectListener {

    override fun onPromSelected(entity: PromEntity) {
        // Type 0 also clears tempIsLock. Other types keep tempIsLock, clear promPopupShown, close
        // editDialog and show a success toast.
        if (type == 0) {
            val colorSize = goods.goodsList[groupPosition].item!![childPosition]
            colorSize.currentProm = entity
            colorSize.lock = false
            colorSize.tempIsLock = false
            colorSize.priceC = colorSize.price
        } else {
            val colorSize = goods.goodsList[groupPosition].item!![childPosition]
            colorSize.currentProm = entity
            colorSize.lock = false
            colorSize.priceC = colorSize.price
            goods.promPopupShown = false
            goods.editDialog!!.dismiss()
            ToastUtils.showResultToast(goods.context, 10, 1, "修改活动成功")
        }
        // In both cases the summary is recomputed and promPopup is closed; promPopup must be
        // non-null, or the !! throws.
        goods.refreshSummary()
        goods.promPopup!!.dismiss()
    }
}
