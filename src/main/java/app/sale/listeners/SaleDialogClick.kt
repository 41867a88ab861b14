/*
 * Handles clicks from item edit dialogs on four screens, picked by action, casting target to the
 * screen that action expects; a mismatched target throws ClassCastException. Each branch dismisses
 * that screen's dialog first, then edits its data or opens a follow-up. Every group lookup
 * subtracts 2 from groupPosition, so a groupPosition of 2 addresses the first goods group. Both
 * delete branches drop a group once its last item is removed, then call refreshSummary to
 * recompute totals.
 */
package app.sale.listeners

import android.view.View
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.sale.ActivitySaleGoods
import cn.nornefen.yunsung.activity.transfer.ActivityTransferAdd
import cn.nornefen.yunsung.activity.whole.wholesale.FragmentRetails
import cn.nornefen.yunsung.activity.yuncang.FragmentYcRetails
import cn.nornefen.yunsung.entity.ColorSize
import app.util.TipDialogs
import app.listener.LockResetConfirmListener

class SaleDialogClick(
    private val target: Any,
    private val groupPosition: Int,
    private val childPosition: Int,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            // Delete goods
            0 -> {
                val act = target as ActivitySaleGoods
                act.editDialog!!.dismiss()
                val list = act.goodsList
                // Example: groupPosition 3 and childPosition 0 remove the first item of
                // goodsList[1]. If that empties the group, the group is removed too, so no empty
                // group is left behind.
                val items = list[groupPosition - 2].item!!
                items.removeAt(childPosition)
                if (items.size == 0) {
                    list.removeAt(groupPosition - 2)
                }
                act.refreshSummary()
            }
            // Transfer amount adjustments
            1 -> {
                val act = target as ActivityTransferAdd
                act.dialog!!.dismiss()
                // toInt throws NumberFormatException on empty or non-integer text; this happens
                // after the dialog has closed but before colorSize is changed.
                val number = act.editText!!.text.toString().trim().toString().toInt()
                val colorSize = AdapterUtils.getColorSizeItem(
                    act.adapter!!.goods[groupPosition - 2],
                    childPosition,
                    "mAdapter!!.list[group - 2].item!![child]"
                ) as ColorSize
                // When the quantity exceeds stock and stockCheck is on, a confirm dialog with
                // LockResetConfirmListener takes over and this branch returns without touching
                // cnum or totals. In every other case, cnum becomes the number as text and
                // recalcTotals runs.
                val cnum = if (number > AdapterUtils.getStockInt(colorSize)) {
                    if (act.stockCheck) {
                        TipDialogs.showConfirmCancel(
                            act.getContext(),
                            "库存不足，是否继续执行调拨操作？",
                            LockResetConfirmListener(colorSize, number, act)
                        )
                        return
                    }
                    String.format("%d", number)
                } else {
                    String.format("%d", number)
                }
                colorSize.cnum = cnum
                act.recalcTotals()
            }
            2 -> {
                val act = target as FragmentRetails
                act.editDialog!!.dismiss()
                // Opens the promotion editor on FragmentRetails with the group index already
                // shifted by 2 and mode 1.
                act.showPromotion(groupPosition - 2, childPosition, 1)
            }
            // Yuncang delete adjustments
            else -> {
                // Repeats the delete flow of action 0, using FragmentYcRetails's dialog and
                // goodsList.
                val act = target as FragmentYcRetails
                act.dialog!!.dismiss()
                val list = act.goodsList
                val items = list[groupPosition - 2].item!!
                items.removeAt(childPosition)
                if (items.size == 0) {
                    list.removeAt(groupPosition - 2)
                }
                act.refreshSummary()
            }
        }
    }
}
