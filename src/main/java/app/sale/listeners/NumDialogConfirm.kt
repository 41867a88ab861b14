package app.sale.listeners

import app.util.TipDialogs
import cn.nornefen.yunsung.activity.sale.ActivitySaleGoods

/**
 * "Continue" on the warning that editing a line on the whole-order price (promotion -5) returns it
 * to list price: opens the line's number dialog in the given mode (2 discount, 3 quantity).
 */
class NumDialogConfirm(
    private val goods: ActivitySaleGoods,
    private val groupPosition: Int,
    private val childPosition: Int,
    private val mode: Int
) : TipDialogs.TipDialogListener {
    override fun onConfirm() = goods.showNumDialog(groupPosition, childPosition, mode, true)

    override fun cancel() {}
}
