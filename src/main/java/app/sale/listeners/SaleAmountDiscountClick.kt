/*
 * Routes a click on a sale line's amount or discount control. Action 0 opens the amount editor and
 * any other action opens the discount editor. Each path first asks for confirmation when the
 * line's promotion id is -5. The confirm dialog gets a callback carrying the same group and child
 * positions: SaleGoodsGuideCallbacks for amount, or NumDialogConfirm with mode 2 for discount.
 * Otherwise showNumDialog opens directly, with mode 1 for amount and mode 2 for discount.
 */
package app.sale.listeners

import android.view.View
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.sale.ActivitySaleGoods
import cn.nornefen.yunsung.entity.ColorSize
import app.util.TipDialogs
import kotlin.jvm.internal.Ref

class SaleAmountDiscountClick(
    private val colorSizeRef: Ref.ObjectRef<ColorSize>,
    private val goods: ActivitySaleGoods,
    private val groupPosition: Int,
    private val childPosition: Int,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            // Price/amount editor
            0 -> {
                // A line without a promotion has no tempProm and goes straight to the editor.
                val promId = colorSizeRef.element.tempProm?.id
                // The amount branch tests tempProm, the pending promotion, while the discount
                // branch below tests the applied currentProm.
                if (promId == -5) {
                    TipDialogs.showCustomConfirm(
                        goods.getContext(),
                        "修改金额会把整单改价商品恢复成原价，是否继续执行？",
                        "否",
                        SaleGoodsGuideCallbacks(goods, groupPosition, childPosition)
                    )
                } else {
                    goods.showNumDialog(groupPosition, childPosition, 1, true)
                }
            }
            // Discount editor
            else -> {
                // currentProm must be non-null before getPromId is consulted, so only a line with
                // an applied promotion whose id is -5 goes through the confirm dialog.
                if (colorSizeRef.element.currentProm != null &&
                    AdapterUtils.getPromId(colorSizeRef.element) == -5
                ) {
                    TipDialogs.showCustomConfirm(
                        goods.getContext(),
                        "修改折扣会把整单改价商品恢复成原价，是否继续执行？",
                        "否",
                        NumDialogConfirm(goods, groupPosition, childPosition, 2)
                    )
                } else {
                    goods.showNumDialog(groupPosition, childPosition, 2, true)
                }
            }
        }
    }
}
