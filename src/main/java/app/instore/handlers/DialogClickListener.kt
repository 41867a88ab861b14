/*
 * Applies the value typed into a numeric dialog to goods items on one of five screens, chosen by
 * source: 0 is the in-store add screen, 1 and 2 are inventory-count screens, 3 is the wholesale
 * fragment, and any other value is FragmentYcWhole. Each branch casts activity to that screen's
 * type and reads its edit field. It then writes a quantity, price or discount onto ColorSize items
 * found through AdapterUtils, dismisses the dialog and calls the screen's refresh method. type
 * picks the edit mode, and group and child locate the goods and its item, except in the last
 * branch, where their roles shift.
 */
package app.instore.handlers

import android.view.View
import app.util.AppState
import app.util.MoneyFormatter
import app.wholesale.WholesaleFragment
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.inventory.ActivityInventory
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleTwo
import cn.nornefen.yunsung.activity.instore.ActivityInStoreAdd
import cn.nornefen.yunsung.activity.yuncang.FragmentYcWhole
import cn.nornefen.yunsung.entity.ColorSize

/**
 * All five values are read-only and fixed at construction, so one instance always edits the same
 * row in the same mode.
 */
class DialogClickListener(val activity: Any,
                          val type: Int,
                          val group: Int,
                          val child: Int,
                          val source: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (source) {
            0 -> {
                activity as ActivityInStoreAdd
                // The text is parsed before the type dispatch, so blank or non-numeric text throws
                // NumberFormatException before any item changes or the dialog closes.
                val num = activity.numEdit!!.text.toString().trim().toInt()
                when (type) {

                    4 -> {
                        // Group positions are 3 ahead of goodsList indexes, so position 3 is index
                        // 0. Type 4 gives every item of that goods the same count.
                        val iterator = AdapterUtils.itemIterator(activity.adapter!!.goodsList[group - 3])
                        for (i in iterator) {
                            (i as ColorSize).cnum = "$num"
                        }
                    }

                    9  -> {
                        (AdapterUtils.getColorSizeItem(activity.adapter!!.goodsList[group - 3], child,
                                "mAdapter!!.list[group - 3].item!![child]") as ColorSize).cnum = String.format("%d", num)
                    }

                }
                // Any other type changes nothing but still recalculates totals and closes the
                // dialog.
                activity.calcTotals()
                activity.numDialog!!.dismiss()
            }

            1 -> {
                //库存盘点
                activity as ActivityInventory
                // Here the dialog is dismissed before parsing, so it closes even if the entry
                // fails to parse.
                activity.numDialog!!.dismiss()
                if (type == 4) {
                    // Type 4 sets the count on every item of the group, skipping a null item list.
                    // Every other type edits only the item at child.
                    val edit = AdapterUtils.getIntText(activity.numEditText)
                    val list = activity.adapter!!.goods[group].item
                    if (list != null) {
                        for (i in list) {
                            i.num = edit
                        }
                    }
                } else {
                    (AdapterUtils.getColorSizeItem(activity.adapter!!.goods[group], child,
                            "mAdapter!!.list[groupPos\u2026on].item!![childPosition]") as ColorSize).num =
                            activity.numEditText!!.text.toString().toInt()
                }
                activity.refreshSummary()
            }
            2 -> {
                activity as AtyInventoryScaleTwo
                // Same flow as source 1, but it uses this screen's numEdit and finishes with
                // refreshViews.
                activity.numDialog!!.dismiss()
                if (type == 4) {
                    val edit = AdapterUtils.getIntText(activity.numEdit)
                    val list = activity.adapter!!.goods[group].item
                    if (list != null) {
                        for (i in list) {
                            i.num = edit
                        }
                    }
                } else {
                    (AdapterUtils.getColorSizeItem(activity.adapter!!.goods[group], child,
                            "mAdapter!!.list[groupPos\u2026on].item!![childPosition]") as ColorSize).num =
                            activity.numEdit!!.text.toString().toInt()
                }
                activity.refreshViews()
            }

            3 -> {
                activity as WholesaleFragment
                activity.quantityDialog!!.dismiss()
                if (type == 4) {
                    val edit = AdapterUtils.getIntText(activity.quantityEdit)
                    val list = activity.mAdapter!!.groups[group].item
                    if (list != null) {
                        for (item in list) {
                            item.num = edit
                        }
                    }
                } else {
                    when (type) {
                        6 -> {
                            val entity = activity.mAdapter!!.groups[group]
                            if (activity.retailMode) {
                                // In retail mode the entry is formatted as money, turned back into
                                // a Double and stored as a string price on every item of the
                                // group.
                                val price = MoneyFormatter.formatMoney(activity.quantityEdit!!.text.toString().toDouble())!!.toDouble()
                                for (item2 in AdapterUtils.itemIterator(entity)) {
                                    (item2 as ColorSize).tempPrice = "$price"
                                }
                            } else {
                                // Outside retail mode the entry is read as a discount in tenths,
                                // so 8.5 is stored as 0.85 on each item of the group.
                                val discount = MoneyFormatter.formatMoney(activity.quantityEdit!!.text.toString().toDouble())!!.toDouble() / 10
                                for (item2 in AdapterUtils.itemIterator(entity)) {
                                    (item2 as ColorSize).discount = discount
                                }
                            }
                        }

                        37 -> {
                            val discount = MoneyFormatter.formatMoney(activity.quantityEdit!!.text.toString().toDouble())!!.toDouble() / 10
                            // Type 37 ignores group and sets the discount on the items of every
                            // group, skipping groups whose item list is null.
                            for (goods in activity.mAdapter!!.groups) {
                                val list = goods.item
                                if (list != null) {
                                    for (item2 in list) {
                                        item2.discount = discount
                                    }
                                }
                            }
                        }

                        else -> {
                            // The remaining types edit a single item, chosen by group and child.
                            val item = AdapterUtils.getColorSizeItem(activity.mAdapter!!.groups[group], child,
                                    "mAdapter!!.list[groupPos\u2026on].item!![childPosotion]") as ColorSize
                            when (type) {
                                9 -> {
                                    val num = AdapterUtils.getIntText(activity.quantityEdit)
                                    // Items with type 5 store the count negated: an entry of 3 is
                                    // stored as -3.
                                    item.num = if (item.type == 5) 0 - num else num
                                }

                                10 -> {
                                    item.discount = MoneyFormatter.formatMoney(activity.quantityEdit!!.text.toString().toDouble())!!.toDouble() / 10
                                }

                                else -> {
                                    // The formatted string is stored as it is, unlike type 6,
                                    // which round-trips the price through Double.
                                    item.tempPrice = MoneyFormatter.formatMoney(activity.quantityEdit!!.text.toString().toDouble())
                                }
                            }
                        }
                    }
                }
                // refreshTotals gets group even for type 37, which changed every group.
                activity.refreshTotals(group)
            }

            else -> {
                // here type is the group position, group the child position and child the edit mode
                activity as FragmentYcWhole
                val item2 = AdapterUtils.getColorSizeItem(activity.expandAdapter!!.list[type], group,
                        "mAdapterYc!!.list[groupP\u2026on].item!![childPosotion]") as ColorSize
                val edit2 = activity.numEdit!!.text.toString()
                if (child == 9) {
                    var num2 = edit2.toInt()
                    // Unless the company setting negativestock is 1, the count is capped at the
                    // item's stock. An entry of 12 with a stock of 5 stores 5.
                    if (AppState.companySetting!!.negativestock != 1 && num2 > AdapterUtils.getStockInt(item2)) {
                        num2 = AdapterUtils.getStockInt(item2)
                    }
                    item2.num = num2
                } else {
                    // The formatted price is re-rendered through Double.toString, so a value
                    // formatted as 3.50 is stored as 3.5.
                    item2.tempPrice = MoneyFormatter.formatMoney(edit2.toDouble())!!.toDouble().toString()
                }
                activity.numDialog!!.dismiss()
                activity.refreshTotals()
            }

        }

    }
}
