/*
 * Applies a value typed into a host fragment's numeric edit box to the goods it holds, then
 * updates the host's labels and closes its dialogs. A click picks one of two host fragment types
 * by `screen`, finds the goods group and item from the constructor positions, and branches on
 * `action` to change price, discount or quantity. Price and discount edits either only fill the
 * item's temp fields and refresh the labels, or also commit the price to `currentProm`/`priceC`
 * and ask the host to recompute promotions. The listener keeps no state of its own: everything it
 * reads or writes lives in the host's `goods` list and views, so those must be ready before a
 * click.
 */
package app.wholesale

import cn.nornefen.yunsung.activity.adapter.AdapterUtils as GoodsHelper
import android.view.View
import app.callback.BaseFragment
import java.math.BigDecimal
import app.request.GoodsUtils
import app.util.AppState
import app.util.MoneyFormatter
import app.util.ToastUtils
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.whole.wholesale.FragmentRetails
import cn.nornefen.yunsung.activity.yuncang.FragmentYcRetails
import cn.nornefen.yunsung.entity.ColorSize
import cn.nornefen.yunsung.entity.PromEntity

/**
 * Each instance is bound to one row and one kind of edit. `groupPosition` is offset by two from
 * the index into the host's `goods` list, and `childPosition` picks the item inside that group.
 * `isCountInput` matters only for action 3, and any `screen` value other than 0 takes the
 * cloud-warehouse path.
 */
class PriceEditClickListener(
        val action: Int, // 编辑类型：1、6改价 2折扣 3、4数量 5整款改价
        val host: BaseFragment,
        val groupPosition: Int,
        val childPosition: Int,
        val isCountInput: Boolean,
        val screen: Int // 0批发  1云仓
) : View.OnClickListener {
    /**
     * Turns a ratio string into a percent by moving the decimal point two places right, so "0.85"
     * gives "85.0" after the double round trip. A null argument throws at `!!`, and non-numeric
     * text makes the `BigDecimal` constructor throw.
     */
    private fun percentText(ratio: String?): String =
            BigDecimal(ratio!!).movePointRight(2).toDouble().toString()

    /**
     * All work runs on the main thread inside the click, and every branch reads the host's
     * `numEdit` text as its only input.
     */
    override fun onClick(view: View?) {
        when (screen) {
            0 -> {
                // The bare cast smart-casts `host` for the rest of this block; a host of any other
                // type throws `ClassCastException` here.
                host as FragmentRetails
                val models = host.goods
                when (action) {
                    1 -> {
                        // `groupPosition - 2` turns the row position into a list index, so
                        // position 2 maps to `goods[0]`.
                        val item = AdapterUtils.getItem(models[groupPosition - 2], childPosition, "models[groupPosition - 2].item!![childPosition]") as ColorSize
                        item.tempProm = PromEntity().apply {
                            pmname = "手动改价"
                            id = -3
                        }
                        // Action 1 only fills the temp fields and labels. It does not set
                        // `currentProm` or `priceC` and does not recompute promotions, which is
                        // the difference from action 6.
                        item.tempPrice = host.numEdit!!.text.toString()
                        item.tempIsLock = true
                        host.priceDialog!!.dismiss()
                        host.barcodeTitleView!!.text = item.tempPrice
                        // The discount label is the new price divided by the list price, shown as
                        // a percent. For example, a price of 100 and an input of 85 give 0.85,
                        // shown as "85.0". A zero list price skips the division and shows "10.00".
                        host.discountView!!.text = if (item.price!!.toDouble() != 0.0) {
                            percentText(MoneyFormatter.formatDecimal(item.tempPrice!!.toDouble() / item.price!!.toDouble()))
                        } else {
                            "10.00"
                        }
                        // The row total is the new unit price times the size quantity from
                        // `getSizeNum`, so 85 × 3 gives 255 before formatting.
                        val bigMoney = item.tempPrice!!.toDouble() * GoodsHelper.getSizeNum(item)
                        val num = host.formatMoney(bigMoney)
                        // This zero check goes through `GoodsUtils.parsePrice` rather than
                        // `item.price`. A zero result stores a neutral factor of 1.0; otherwise it
                        // stores the same ratio that the label shows.
                        item.tempProm!!.discount = if (GoodsUtils.parsePrice(item) == 0.0) {
                            1.0
                        } else {
                            MoneyFormatter.formatDecimal(item.tempPrice!!.toDouble() / item.price!!.toDouble())!!.toDouble()
                        }
                        host.countView!!.text = num
                        host.priceView!!.text = item.tempProm!!.pmname
                        host.priceDialog!!.dismiss()
                    }
                    2 -> {
                        val item = AdapterUtils.getItem(models[groupPosition - 2], childPosition, "models[groupPosition - 2].item!![childPosition]") as ColorSize
                        item.tempProm = PromEntity()
                        // The input is a percent, so "85" becomes a factor of 0.85 and is stored
                        // under the id -7 with a custom-discount name.
                        item.tempProm!!.discount = host.numEdit!!.text.toString().toDouble() / 100
                        item.tempIsLock = true
                        host.priceDialog!!.dismiss()
                        item.tempProm!!.pmname = "自选折扣"
                        item.tempProm!!.id = -7
                        // The discounted unit price is list price times factor, so 100 × 0.85
                        // gives 85. The total below multiplies it further by the size quantity:
                        // 100 × 3 × 0.85 gives 255.
                        item.tempPrice = host.formatMoney(item.price!!.toDouble() * item.tempProm!!.discount)
                        host.priceView!!.text = item.tempProm!!.pmname
                        host.discountView!!.text = percentText(MoneyFormatter.formatDecimal(item.tempProm!!.discount))
                        host.barcodeTitleView!!.text = item.tempPrice
                        host.countView!!.text = host.formatMoney(item.price!!.toDouble() * GoodsHelper.getSizeNum(item).toDouble() * item.tempProm!!.discount)
                        host.priceView!!.text = item.tempProm!!.pmname
                        host.priceDialog!!.dismiss()
                    }
                    3 -> {
                        val item = AdapterUtils.getItem(models[groupPosition - 2], childPosition, "models[groupPosition - 2].item!![childPosition]") as ColorSize
                        // `getIntText` parses the box for the count-input path, while the other
                        // path parses the same text with `toInt`. `toInt` throws
                        // `NumberFormatException` on empty or non-integer text.
                        val cnum = AdapterUtils.getIntText(host.numEdit)
                        if (!isCountInput) {
                            // Plain quantity edit: `num` and its string mirror `cnum` stay equal,
                            // and promotions for the group are recomputed afterwards.
                            item.num = host.numEdit!!.text.toString().toInt()
                            item.cnum = item.num!!.toString()
                            host.priceDialog!!.dismiss()
                            // When the item's active promotion has id -5, the host's promotions
                            // are refreshed before the group is recomputed.
                            if (item.currentProm != null) {
                                val promId = AdapterUtils.getPromId(item)
                                if (promId != null && promId == -5) {
                                    host.refreshPromotions()
                                }
                            }
                            host.calcPromotions(groupPosition)
                        } else {
                            // Count-input path: it needs `tempProm` and `tempPrice` to be set
                            // already, for example by action 1 or 2, or the `!!` below throws.
                            item.cnum = cnum.toString()
                            host.discountView2!!.text = item.cnum.toString()
                            // When the temp promotion has id -5, the manual state is undone. The
                            // price returns to the list price, the item is unlocked, `num` follows
                            // the new count, and the first entry of `prom` becomes the active
                            // promotion again, or null when there is none.
                            val promId = item.tempProm!!.id
                            if (promId != null && promId == -5) {
                                item.priceC = item.price
                                item.lock = false
                                item.num = item.cnum!!.toInt()
                                item.currentProm = if (item.prom != null && GoodsUtils.getPromCount(item) != 0) {
                                    GoodsUtils.getPromAt(item, 0) as PromEntity
                                } else null
                                host.editDialog!!.dismiss()
                                host.refreshPromotions()
                            }
                            // The total uses the temp unit price and the new count: a price of 85
                            // and a count of 4 give 340.
                            host.countView!!.text = host.formatMoney(item.tempPrice!!.toDouble() * AdapterUtils.getCnumInt(item).toDouble())
                            host.priceDialog!!.dismiss()
                        }
                    }
                    4 -> {
                        // Action 4 sets one quantity for every item in the group.
                        val group = models[groupPosition - 2].item!!
                        val cnum = AdapterUtils.getIntText(host.numEdit)
                        for (item in group) {
                            // A quantity above stock is capped at `item.stock` only when
                            // `negativestock` is 0. For example, an input of 10 with a stock of 6
                            // gives 6 in that case and 10 otherwise.
                            item.num = if (cnum > AdapterUtils.getStockInt(item)) {
                                if (AppState.companySetting!!.negativestock == 0) {
                                    item.stock!!.toInt()
                                } else {
                                    cnum
                                }
                            } else {
                                cnum
                            }
                            item.cnum = item.num.toString()
                        }
                        // Only the group's first item decides the promotion handling, so an empty
                        // group throws `IndexOutOfBounds` here, after the loop has done nothing.
                        if (group[0].currentProm != null) {
                            val id = AdapterUtils.getPromId(group[0])
                            // `?.equals(-5) == true` treats a null id as not -5.
                            if (id?.equals(-5) == true) {
                                // For id -5, every item in every group of the list is reset, not
                                // just this group: each is unlocked, its price goes back to the
                                // list price, and its first listed promotion becomes active again.
                                models.forEach { gs ->
                                    for (item in GoodsHelper.itemIterator(gs)) {
                                        item.lock = false
                                        item.priceC = item.price
                                        item.currentProm = if (item.prom != null && GoodsUtils.getPromCount(item) != 0) {
                                            GoodsUtils.getPromAt(item, 0) as PromEntity
                                        } else {
                                            null
                                        }
                                    }
                                }
                            } else {
                                // This early return dismisses the dialog and recomputes exactly as
                                // the code after the `if` does. The only difference between the
                                // paths is whether the reset above runs.
                                host.priceDialog!!.dismiss()
                                host.calcPromotions(groupPosition)
                                return
                            }
                        }
                        host.priceDialog!!.dismiss()
                        host.calcPromotions(groupPosition)
                    }
                    5 -> {
                        // Action 5 applies one typed price to every item of the group. Each item
                        // gets its own new promotion object with id -3, which becomes active, and
                        // each item is locked at that price.
                        val imports = models[groupPosition - 2]
                        for (item in GoodsHelper.itemIterator(imports)) {
                            item.tempProm = PromEntity().apply {
                                pmname = "手动改价"
                                id = -3
                            }
                            item.currentProm = item.tempProm
                            item.tempPrice = host.numEdit!!.text.toString()
                            item.priceC = item.tempPrice
                            item.tempIsLock = true
                            item.lock = true
                            host.priceDialog!!.dismiss()
                        }
                        host.priceDialog!!.dismiss()
                        // -1 is passed to the host's recalculation here instead of this row's
                        // group position.
                        host.calcPromotions(-1)
                    }
                    6 -> {
                        // Action 6 sets the same manual price as action 1 but commits it as the
                        // active promotion and locked `priceC`, then recomputes the group's
                        // promotions.
                        val item = AdapterUtils.getItem(models[groupPosition - 2], childPosition, "models[groupPosition - 2].item!![childPosition]") as ColorSize
                        item.tempProm = PromEntity().apply {
                            pmname = "手动改价"
                            id = -3
                        }
                        item.tempPrice = host.numEdit!!.text.toString()
                        item.tempIsLock = true
                        item.currentProm = item.tempProm
                        item.priceC = item.tempPrice
                        item.lock = true
                        host.priceDialog!!.dismiss()
                        host.calcPromotions(groupPosition)
                    }
                }
            }
            else -> {
                // The cloud-warehouse host repeats the same actions, but writes to a different set
                // of views and always recomputes through `calcAllPromotions`.
                host as FragmentYcRetails
                val models = host.goods
                when (action) {
                    1 -> {
                        val item = AdapterUtils.getItem(models[groupPosition - 2], childPosition, "models[groupPosition - 2].item!![childPosition]") as ColorSize
                        item.tempProm = PromEntity().apply {
                            pmname = "手动改价"
                            id = -3
                        }
                        item.tempPrice = host.numEdit!!.text.toString()
                        item.tempIsLock = true
                        host.priceDialog!!.dismiss()
                        // On this screen `priceView` shows the unit price, `discountView2` shows
                        // the row total and `promView` shows the promotion name.
                        host.priceView!!.text = item.tempPrice
                        host.discountView!!.text = if (item.price!!.toDouble() != 0.0) {
                            percentText(MoneyFormatter.formatDecimal(item.tempPrice!!.toDouble() / item.price!!.toDouble()))
                        } else {
                            "10.00"
                        }
                        val bigMoney = item.tempPrice!!.toDouble() * GoodsHelper.getSizeNum(item)
                        val num = host.formatMoney(bigMoney)
                        item.tempProm!!.discount = if (GoodsUtils.parsePrice(item) == 0.0) {
                            1.0
                        } else {
                            MoneyFormatter.formatDecimal(item.tempPrice!!.toDouble() / item.price!!.toDouble())!!.toDouble()
                        }
                        host.discountView2!!.text = num
                        host.promView!!.text = item.tempProm!!.pmname
                        host.priceDialog!!.dismiss()
                    }
                    2 -> {
                        val item = AdapterUtils.getItem(models[groupPosition - 2], childPosition, "models[groupPosition - 2].item!![childPosition]") as ColorSize
                        item.tempProm = PromEntity()
                        item.tempProm!!.discount = host.numEdit!!.text.toString().toDouble() / 100
                        item.tempIsLock = true
                        host.priceDialog!!.dismiss()
                        item.tempProm!!.pmname = "自选折扣"
                        item.tempProm!!.id = -7
                        item.tempPrice = host.formatMoney(item.price!!.toDouble() * item.tempProm!!.discount)
                        host.promView!!.text = item.tempProm!!.pmname
                        host.discountView!!.text = percentText(MoneyFormatter.formatDecimal(item.tempProm!!.discount))
                        host.priceView!!.text = item.tempPrice
                        host.discountView2!!.text = host.formatMoney(item.price!!.toDouble() * GoodsHelper.getSizeNum(item).toDouble() * item.tempProm!!.discount)
                        host.promView!!.text = item.tempProm!!.pmname
                        host.priceDialog!!.dismiss()
                    }
                    3 -> {
                        val item = AdapterUtils.getItem(models[groupPosition - 2], childPosition, "models[groupPosition - 2].item!![childPosition]") as ColorSize
                        val cnum = AdapterUtils.getIntText(host.numEdit)
                        val stock = AdapterUtils.getStockInt(item)
                        if (!isCountInput) {
                            // Unlike the wholesale path, a count above stock is refused here when
                            // `negativestock` is 0. A toast is shown, and the return leaves the
                            // item unchanged and the dialog open.
                            if (cnum > stock && AppState.companySetting!!.negativestock == 0) {
                                ToastUtils.showToast(host.context, 2, "数量不能超过库存数量")
                                return
                            }
                            item.num = host.numEdit!!.text.toString().toInt()
                            item.cnum = item.num!!.toString()
                            host.priceDialog!!.dismiss()
                            if (item.currentProm != null) {
                                val promId = AdapterUtils.getPromId(item)
                                if (promId != null && promId == -5) {
                                    host.refreshPromotions()
                                }
                            }
                            // The whole list is recomputed here, not just this row's group.
                            host.calcAllPromotions()
                        } else {
                            // The same stock check guards the count-input path before any field is
                            // written.
                            if (cnum > stock && AppState.companySetting!!.negativestock == 0) {
                                ToastUtils.showToast(host.context, 2, "数量不能超过库存数量")
                                return
                            }
                            item.cnum = cnum.toString()
                            // The new count shows in `countView` here, while the wholesale branch
                            // puts it in `discountView2`.
                            host.countView!!.text = item.cnum.toString()
                            val promId = item.tempProm!!.id
                            if (promId != null && promId == -5) {
                                item.priceC = item.price
                                item.lock = false
                                item.num = item.cnum!!.toInt()
                                item.currentProm = if (item.prom != null && GoodsUtils.getPromCount(item) != 0) {
                                    GoodsUtils.getPromAt(item, 0) as PromEntity
                                } else null
                                host.editDialog!!.dismiss()
                                host.refreshPromotions()
                            }
                            host.discountView2!!.text = host.formatMoney(item.tempPrice!!.toDouble() * AdapterUtils.getCnumInt(item).toDouble())
                            host.priceDialog!!.dismiss()
                        }
                    }
                    4 -> {
                        val group = models[groupPosition - 2].item!!
                        val cnum = AdapterUtils.getIntText(host.numEdit)
                        for (item in group) {
                            // The stock cap here follows the same rule as the wholesale branch: 10
                            // against a stock of 6 gives 6 only when `negativestock` is 0.
                            item.num = if (cnum > AdapterUtils.getStockInt(item)) {
                                if (AppState.companySetting!!.negativestock == 0) {
                                    item.stock!!.toInt()
                                } else {
                                    cnum
                                }
                            } else {
                                cnum
                            }
                            item.cnum = item.num.toString()
                        }
                        // As in the wholesale branch, only the first item of the group decides
                        // whether every item in the list is reset. An empty group throws here.
                        if (group[0].currentProm != null) {
                            val id = AdapterUtils.getPromId(group[0])
                            if (id?.equals(-5) == true) {
                                models.forEach { gs ->
                                    for (item in GoodsHelper.itemIterator(gs)) {
                                        item.lock = false
                                        item.priceC = item.price
                                        item.currentProm = if (item.prom != null && GoodsUtils.getPromCount(item) != 0) {
                                            GoodsUtils.getPromAt(item, 0) as PromEntity
                                        } else {
                                            null
                                        }
                                    }
                                }
                            } else {
                                host.priceDialog!!.dismiss()
                                host.calcAllPromotions()
                                return
                            }
                        }
                        host.priceDialog!!.dismiss()
                        host.calcAllPromotions()
                    }
                    5 -> {
                        val imports = models[groupPosition - 2]
                        for (item in GoodsHelper.itemIterator(imports)) {
                            item.tempProm = PromEntity().apply {
                                pmname = "手动改价"
                                id = -3
                            }
                            item.currentProm = item.tempProm
                            // Every item in the group receives the same typed price as both temp
                            // and committed price.
                            item.tempPrice = host.numEdit!!.text.toString()
                            item.priceC = item.tempPrice
                            item.tempIsLock = true
                            item.lock = true
                            host.priceDialog!!.dismiss()
                        }
                        host.priceDialog!!.dismiss()
                        host.calcAllPromotions()
                    }
                    6 -> {
                        val item = AdapterUtils.getItem(models[groupPosition - 2], childPosition, "models[groupPosition - 2].item!![childPosition]") as ColorSize
                        item.tempProm = PromEntity().apply {
                            pmname = "手动改价"
                            id = -3
                        }
                        // The manual price is committed here: `currentProm` and `priceC` are set
                        // and the item is locked before the list-wide recalculation.
                        item.tempPrice = host.numEdit!!.text.toString()
                        item.tempIsLock = true
                        item.currentProm = item.tempProm
                        item.priceC = item.tempPrice
                        item.lock = true
                        host.priceDialog!!.dismiss()
                        host.calcAllPromotions()
                    }
                }
            }
        }
    }
}
