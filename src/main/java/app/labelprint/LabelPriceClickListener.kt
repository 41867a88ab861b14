/*
 * Applies a choice from the quantity dialog or the price-type popup to the goods list. Action 0
 * copies the trimmed quantity text into one item when type is 3, or into every item when type is
 * 4. Any other action sets priceType to "PriceB" for one item when type is 1, or for all items
 * when type is 5. Any other type changes nothing, but the dialog or popup is still dismissed.
 */
package app.labelprint

import android.view.View
import cn.nornefen.yunsung.activity.bluetooth.AtyLabelPrint

class LabelPriceClickListener(
    private val type: Int,
    private val print: AtyLabelPrint,
    private val position: Int,
    private val action: Int // 0: Apply Num Input, else: Apply Price B
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                if (type == 3) {
                    print.goodsAdapter!!.items[position].num = print.numInput!!.text.toString().trim()
                    // Only the edited row is redrawn; the branches that change every item redraw
                    // the whole list.
                    print.goodsAdapter!!.notifyItemChanged(position)
                } else if (type == 4) {
                    val inputNumToAll = print.numInput!!.text.toString().trim()
                    for (item in print.goodsAdapter!!.items) {
                        item.num = inputNumToAll
                    }
                    print.goodsAdapter!!.notifyDataSetChanged()
                }
                print.numDialog!!.dismiss()
                print.messageHandler.sendEmptyMessageDelayed(2, 400L)
                print.updatePrintButton()
            }
            else -> {
                if (type == 1) {
                    print.goodsAdapter!!.items[position].priceType = "PriceB"
                    print.goodsAdapter!!.notifyItemChanged(position)
                } else if (type == 5) {
                    for (item in print.goodsAdapter!!.items) {
                        item.priceType = "PriceB"
                    }
                    print.goodsAdapter!!.notifyDataSetChanged()
                }
                print.priceTypePopup!!.dismiss()
            }
        }
    }
}
