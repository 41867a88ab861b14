/*
 * Handles the confirm button of the numeric input dialog on the goods sale screen, applying the
 * entered value to one goods row according to action. Actions 1 and 2 set a temporary price or
 * discount on one ColorSize and write the row's labels directly. Actions 3 and 4 change
 * quantities, check them against stock and then refresh the summary. Rows are looked up in the
 * activity's goodsList at groupPosition minus 2, so group 2 maps to the first goods.
 */
package app.sale.listeners

import android.view.View

import app.request.GoodsUtils
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.sale.ActivitySaleGoods
import cn.nornefen.yunsung.entity.ColorSize
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.PromEntity

import app.util.AppState
import app.util.MoneyFormatter
import app.util.ToastUtils

import unnamed.CommonUtils

/**
 * action selects the operation, groupPosition and childPosition locate the goods and its size row,
 * and useDiscount switches how action 3 stores the quantity.
 */
class GoodsClickListener internal constructor(private val action : Int,
                                              private val groupPosition : Int,
                                              private val childPosition : Int,
                                              private val activity : ActivitySaleGoods,
                                              private val useDiscount : Boolean) : View.OnClickListener {
    override fun onClick(v : View) {
        var d : ColorSize
        activity.apply {
            when (action) {
                // quantity of one size
                3 -> {
                    d = AdapterUtils.getColorSizeItem(
                            goodsList[groupPosition - 2] as GoodsEntity,
                            childPosition,
                            "models[groupPosition - 2].item!![childPosition]")
                    val editNum =  AdapterUtils.getIntText(numEdit)
                    val dStock = AdapterUtils.getStockInt(d)
                    if (useDiscount) {
                        // A quantity above stock is rejected only when the company setting
                        // negativestock equals 0; when it is null or any other value, the entry is
                        // accepted. Example: with stock 3, an entry of 5 and negativestock 0, a
                        // toast is shown and the item is left unchanged.
                        if (editNum > dStock) {
                            if (AppState.companySetting!!.negativestock != null &&
                                    AppState.companySetting!!.negativestock == 0) {
                                ToastUtils.showToast(activityContext(), 2, "数量不能超过库存数量")
                                return
                            }
                        }
                        d.cnum = editNum.toString()
                        numView!!.text = d.cnum.toString()
                        // With a tempProm id of -5, the item goes back to its base price and is
                        // unlocked. Its num takes the new cnum, its current promotion becomes the
                        // first listed one or none, and expired promotion locks are cleared.
                        if (d.tempProm?.id == -5) {
                            d.priceC = d.price
                            d.lock = false
                            d.num = d.cnum!!.toInt()
                            d.currentProm = if (d.prom == null || GoodsUtils.getPromCount(d) == 0) null else GoodsUtils.getPromAt(d, 0)
                            editDialog!!.dismiss()
                            unlockExpiredProms()
                        }
                        // Row money is tempPrice times the new cnum, e.g. 170 times 2 gives 340
                        // before formatMoney.
                        moneyView!!.text = formatMoney(d.tempPrice!!.toDouble() * AdapterUtils.getCnumInt(d).toDouble())
                        numDialog!!.dismiss()
                        // Returning here skips refreshSummary, which only the other quantity
                        // branch reaches.
                        return
                    } else {
                        if (editNum > dStock) {
                            if (AppState.companySetting!!.negativestock != null &&
                                    AppState.companySetting!!.negativestock == 0) {
                                ToastUtils.showToast(activityContext(), 2, "数量不能超过库存数量")
                                return
                            }
                        }
                        // Unlike the discount branch, this reads numEdit directly, sets num first
                        // and then copies it to cnum.
                        d.num = numEdit!!.text.toString().toInt()
                        d.cnum = d.num!!.toString()
                        numDialog!!.dismiss()
                        if (d.currentProm != null && AdapterUtils.getPromId(d) != null && AdapterUtils.getPromId(d) == -5) {
                            unlockExpiredProms()
                        }
                    }
                    refreshSummary()
                }
                // custom discount
                2 -> {
                    val cs = AdapterUtils.getColorSizeItem(
                            goodsList[groupPosition - 2] as GoodsEntity,
                            childPosition,
                            "models[groupPosition - 2].item!![childPosition]")
                    cs.tempProm = PromEntity()
                    // The entry is a percentage: 85 becomes a discount of 0.85, so a price of 200
                    // gives a tempPrice of 170 after formatMoney.
                    cs.tempProm!!.discount = numEdit!!.text.toString().toDouble() / 100.0
                    cs.tempIsLock = true
                    numDialog!!.dismiss()
                    cs.tempProm!!.pmname = "自选折扣"
                    cs.tempProm!!.id = -7
                    cs.tempPrice = formatMoney(cs.price!!.toDouble() * cs.tempProm!!.discount)
                    promView!!.text = cs.tempProm!!.pmname
                    // The label shows the discount scaled by 100: a formatted 0.85 moves two
                    // decimal places to 85 and reads 85.0.
                    discountView!!.text = java.math.BigDecimal(MoneyFormatter.format(cs.tempProm!!.discount)).movePointRight(2).toDouble().toString()
                    priceView!!.text = cs.tempPrice
                    moneyView!!.text = formatMoney(cs.price!!.toDouble() * CommonUtils.getSizeNum(cs).toDouble() * cs.tempProm!!.discount)
                    promView!!.text = cs.tempProm!!.pmname
                    numDialog!!.dismiss()
                    return
                }
                // manual price
                1 -> {
                    val cs = AdapterUtils.getColorSizeItem(
                                    goodsList[groupPosition - 2] as GoodsEntity,
                                    childPosition,
                                    "models[groupPosition - 2].item!![childPosition]")
                    PromEntity().apply {
                        pmname = "手动改价"
                        id = -3
                        // The discount is the entered price over the base price, e.g. 150 over 200
                        // gives 0.75. A zero base price would divide by zero, so the discount is
                        // fixed at 1.0 instead.
                        discount = if (cs.price!!.toDouble() == 0.0) 1.0 else MoneyFormatter.format(numEdit!!.text.toString().toDouble() / cs.price!!.toDouble())!!.toDouble()
                        cs.tempProm = this
                    }
                    cs.tempPrice = numEdit!!.text.toString()
                    cs.tempIsLock = true
                    numDialog!!.dismiss()

                    priceView!!.text = cs.tempPrice
                    // The same ratio is shown in percent, so 0.75 reads 75.0; with a zero base
                    // price, the label is the fixed text 10.00.
                    discountView!!.text = if (cs.price!!.toDouble() == 0.0) "10.00" else java.math.BigDecimal(MoneyFormatter.format(cs.tempPrice!!.toDouble() / cs.price!!.toDouble())).movePointRight(2).toDouble().toString()
                    moneyView!!.text = formatMoney(cs.tempPrice!!.toDouble() * CommonUtils.getSizeNum(cs).toDouble())
                    promView!!.text = cs.tempProm!!.pmname
                    numDialog!!.dismiss()
                    return
                }
                // quantity of all sizes of the goods
                4 -> {
                    val items = (goodsList[groupPosition - 2] as GoodsEntity).item!!
                    val num = AdapterUtils.getIntText(numEdit)
                    items.forEach {
                        // Each size gets the same entered quantity, except that when negativestock
                        // is 0, a size with lower stock is capped at its own stock. Example: an
                        // entry of 5 gives sizes with stock 3 and 8 the quantities 3 and 5.
                        val trueNum = if (num > AdapterUtils.getStockInt(it)) {
                            if (AppState.companySetting!!.negativestock != null &&
                                    AppState.companySetting!!.negativestock == 0) it.stock!!.toInt()
                            else num
                        } else num
                        it.num = trueNum
                        it.cnum = it.num.toString()
                    }
                    //解锁活动
                    if (items[0].currentProm != null && AdapterUtils.getPromId(items[0]) != null && AdapterUtils.getPromId(items[0]) == -5) {
                        // Only the first size's current promotion is checked. When its id is -5,
                        // every size of every goods in goodsList is unlocked, reset to its base
                        // price and given its first listed promotion, or none if it has no
                        // promotions.
                        goodsList.forEach {
                            CommonUtils.getItemIterator(it).forEach { color ->
                                color.lock = false
                                color.priceC = color.price
                                color.currentProm = if (color.prom == null || GoodsUtils.getPromCount(color) == 0) null else GoodsUtils.getPromAt(color, 0)
                            }
                        }
                    }
                    numDialog!!.dismiss()
                    refreshSummary()
                }
            }
        }
    }
}
