package app.sale.listeners

import android.view.View
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.sale.ActivitySaleGoods
import cn.nornefen.yunsung.entity.ColorSize
import app.util.TipDialogs
import kotlin.jvm.internal.Ref

class SaleQuantityClick(
    private val colorSizeRef: Ref.ObjectRef<ColorSize>,
    private val goods: ActivitySaleGoods,
    private val groupPosition: Int,
    private val childPosition: Int,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            // 确定: the dialog's edits (its temp fields) go to the line
            0 -> {
                // Reloads the live row so the update below changes the item in goodsList and not
                // a stale copy.
                colorSizeRef.element = AdapterUtils.getColorSizeItem(
                    goods.goodsList[groupPosition - 2],
                    childPosition,
                    "models[groupPosition-2].item!![childPosition]"
                ) as ColorSize
                // This runs before the restore, so it checks the promotion the user had just
                // applied.
                if (colorSizeRef.element.currentProm != null &&
                    AdapterUtils.getPromId(colorSizeRef.element) == -5
                ) {
                    goods.unlockExpiredProms()
                }
                goods.editDialog!!.dismiss()
                // Applies the temp fields the dialog edited. cnum must be non-null and an
                // integer string, or toInt throws.
                colorSizeRef.element.priceC = colorSizeRef.element.tempPrice
                colorSizeRef.element.lock = colorSizeRef.element.tempIsLock
                colorSizeRef.element.currentProm = colorSizeRef.element.tempProm
                colorSizeRef.element.guide = colorSizeRef.element.tempGuide
                colorSizeRef.element.num = colorSizeRef.element.cnum!!.toInt()
                colorSizeRef.element.discount = colorSizeRef.element.tempDiscount
                // Recomputes totals after the edit.
                goods.refreshSummary()
            }
            // Quantity change
            else -> {
                if (colorSizeRef.element.currentProm != null &&
                    AdapterUtils.getPromId(colorSizeRef.element) == -5
                ) {
                    TipDialogs.showCustomConfirm(
                        goods.getContext(),
                        "修改数量会把整单改价商品恢复成原价，是否继续执行？",
                        "否",
                        NumDialogConfirm(goods, groupPosition, childPosition, 3)
                    )
                } else {
                    // Dialog mode 3 is the quantity editor.
                    goods.showNumDialog(groupPosition, childPosition, 3, true)
                }
            }
        }
    }
}
