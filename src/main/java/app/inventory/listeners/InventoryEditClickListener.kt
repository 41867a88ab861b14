/*
 * One click listener serves the number-entry dialogs of three screens. `selector` picks which
 * activity the stored reference is cast to, and `action` picks which field the typed value
 * overwrites: a quantity, a price or a discount, for one item, one group or every group. The
 * dialog's text is checked first, and the dialog is closed only when the text parses. The
 * adapter's model objects are then changed in place, and the click ends with that screen's refresh
 * call.
 */
package app.inventory.listeners

import android.view.View
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScale
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleThree
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeSaleReBuild
import app.util.MoneyFormatter

/**
 * `activity` must be the concrete class that matches `selector`, or the cast in onClick throws: 0
 * needs AtyInventoryScale, 1 needs AtyInventoryScaleThree, and any other value needs
 * ActivityWholeSaleReBuild. `groupPos` and `childPos` index the adapter's group list and that
 * group's `item` list.
 */
class InventoryEditClickListener(
    val activity: ActivityBase3,
    val action: Int,
    val groupPos: Int,
    val childPos: Int,
    val selector: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (selector) {
            0 -> {
                (activity as AtyInventoryScale).apply {
                    // Empty or non-numeric text leaves the dialog open; otherwise the dialog is
                    // dismissed before the input is parsed.
                    if (numEditText!!.text.toString().toIntOrNull() == null) return
                    numDialog!!.dismiss()
                    when (action) {
                        4 -> { // every size of the group
                            // The text is parsed once, and inside apply `this` is that Int, so
                            // typing 3 sets every size in the group to 3. A group whose `item`
                            // list is null is skipped by `?.`.
                            numEditText!!.text.toString().toInt().apply {
                                adapter!!.goods[groupPos].item?.forEach {
                                    it.num = this
                                }
                            }
                        }
                        else -> {
                            // Every action except 4 writes only child `childPos`. `item!!` throws
                            // if the group has no item list.
                            adapter!!.goods[groupPos].item!![childPos].apply {
                                num = numEditText!!.getText().toString().toInt()
                            }
                        }
                    }
                    // The refresh runs only after the model has been changed, so the view shows
                    // the new number.
                    updateStateView()
                }
            }
            1 -> {
                (activity as AtyInventoryScaleThree).apply {
                    // This uses the same integer check and dismiss order as selector 0, but reads
                    // from this screen's `numEdit`.
                    if (numEdit!!.text.toString().toIntOrNull() == null) return
                    numDialog!!.dismiss()
                    when (action) {
                        4 -> { // every size of the group
                            numEdit!!.text.toString().toInt().apply {
                                goodsAdapter!!.goods[groupPos].item?.forEach {
                                    it.num = this
                                }
                            }
                        }
                        else -> {
                            goodsAdapter!!.goods[groupPos].item!![childPos].apply {
                                num = numEdit!!.getText().toString().toInt()
                            }
                        }
                    }
                    // This screen refreshes through updateViewsByMode instead of updateStateView.
                    updateViewsByMode()
                }
            }
            else -> {
                (activity as ActivityWholeSaleReBuild).apply {
                    val input = numberInput!!.text.toString()
                    // Actions 4 and 9 set whole quantities and need an integer, while prices and
                    // discounts accept decimals. For example, "8.5" passes for action 10 but
                    // returns here for action 9.
                    if (if (action == 4 || action == 9) input.toIntOrNull() == null else input.toDoubleOrNull() == null) return
                    numberDialog!!.dismiss()
                    when (action) {
                        4 -> { // number for every item
                            val num = numberInput!!.text.toString().toInt()
                            // Action 4 ignores `groupPos` and writes the same number into every
                            // item of every group.
                            goodsAdapter!!.groups.forEach { ce ->
                                ce.item!!.forEach {
                                    it.num = num
                                }
                            }
                        }
                        6 -> { // price or discount for one group
                            val group = goodsAdapter!!.groups[groupPos]
                            // `wholesaleMode` decides whether the group gets a unit price, stored
                            // as a string in `tempPrice`, or a discount.
                            if (wholesaleMode) {
                                // The input goes through MoneyFormatter.format, and that string is
                                // parsed back to Double, so the stored price follows the
                                // formatter's output. `!!` throws if format returns null.
                                val price = MoneyFormatter.format(numberInput!!.text.toString().toDouble())!!.toDouble()
                                group.item!!.forEach {
                                    it.tempPrice = price.toString()
                                }
                            } else {
                                // The entered value is divided by 10 before it is stored. An input
                                // of 8 becomes 0.8, provided format keeps its value.
                                val discount = MoneyFormatter.format(numberInput!!.text.toString().toDouble())!!.toDouble() / 10
                                group.item!!.forEach {
                                    it.discount = discount
                                }
                            }
                        }
                        37 -> { // discount for every item
                            // This uses the same divide-by-10 scale as action 6, applied to every
                            // item in every group.
                            val discount = MoneyFormatter.format(numberInput!!.text.toString().toDouble())!!.toDouble() / 10
                            goodsAdapter!!.groups.forEach { ce ->
                                ce.item!!.forEach {
                                    it.discount = discount
                                }
                            }
                        }
                        else -> { // 单个
                            // Actions other than 4, 6 and 37 reach this branch and edit only the
                            // item at `groupPos`/`childPos`.
                            val group = goodsAdapter!!.groups[groupPos]
                            val item = group.item!![childPos]
                            when (action) {
                                9 -> {
                                    val num = numberInput!!.text.toString().toInt()
                                    // type 5 keeps its number negative
                                    item.num = if (item.type == 5) -num else num
                                }
                                10 -> {
                                    // Action 10 stores a single item's discount on the same
                                    // divide-by-10 scale.
                                    item.discount = MoneyFormatter.format(numberInput!!.text.toString().toDouble())!!.toDouble() / 10
                                }
                                else -> {
                                    // Any other action is treated as a price for the single item.
                                    item.tempPrice = MoneyFormatter.format(numberInput!!.text.toString().toDouble())!!.toDouble().toString()
                                }
                            }
                        }
                    }
                    // This is called with `groupPos` even for actions 4 and 37, which change every
                    // group.
                    recalculateTotals(groupPos)
                }
            }
        }
    }

}
