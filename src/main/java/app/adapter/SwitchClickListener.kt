/*
 * One click listener class serves many adapters and screens. Its constructor fixes an integer
 * argument, a kind code that picks the branch, and a target object that is cast to the class that
 * branch expects. Most kinds pass the argument to the target's listener callback. Kind 9 reprices
 * every item of a retail order, either to a typed total or by a typed percentage, and then
 * recalculates promotions. Kind 10 writes a typed quantity into one color-size row.
 */
package app.adapter

import android.view.View

import cn.nornefen.yunsung.activity.whole.wholesale.FragmentRetails
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeGoodImPort
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.PromEntity

import app.adapter2.BillAccountAdapter
import app.adapter2.GoodsAdapter
import app.adapter2.SupplierAdapter
import app.adapter3.GoodsCountAdapter
import app.adapter3.GoodsDetailAdapter
import app.adapter3.ShopAdapter
import app.adapter3.StatsHomeAdapter

import app.wholesale.RetailsRunnable
import unnamed.CommonUtils
import app.util.MoneyFormatter.formatMoney

/**
 * The arg value is usually a row position, but in kind 9 a value of 0 means the total price
 * changes and any other value means a discount. A target of the wrong class makes the cast throw
 * ClassCastException on click.
 */
class SwitchClickListener(
    private val arg: Int,
    private val kind: Int,
    private val target: Any
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            // The branches that use !! throw NullPointerException if that adapter's listener was
            // never set.
            0 -> (target as VipAdapter).listener!!.onItemClick(arg)
            1 -> (target as ChargeRulerAdapter).listener.onRefresh(arg)
            2 -> (target as SelectGroupAdapter).listener.setPosition(arg)
            3 -> (target as VoucherAdapter).listener.setPosition(arg)
            4 -> (target as BillAccountAdapter).listener!!.onItemClick(arg)
            5 -> (target as SupplierAdapter).listener!!.onItemClick(arg)
            // app.adapter2.GoodsCountAdapter row (kind 6) and SupplierAdapter2 add button (kind 7).
            6 -> (target as app.adapter2.GoodsCountAdapter).listener.onPick(arg)
            7 -> (target as app.adapter2.SupplierAdapter2).listener.onAddSupplier()
            8 -> (target as GoodsAdapter).listener.onItemClick(arg)
            9 -> {
                val retails = target as FragmentRetails
                retails.loadingDialog!!.dismiss()
                retails.activity!!.runOnUiThread(RetailsRunnable(retails, 2))
                val price = retails.priceEditText!!.text.toString()
                val goods = retails.goods
                if (arg == 0) { //修改现价
                    val all = price.toDouble()
                    var beforAll = 0.0
                    var beforAllNum = 0
                    // This sums unit price times quantity over every item into beforAll. The
                    // quantity count goes through CommonUtils.addToSizeNum.
                    goods.forEach iterator@{
                        CommonUtils.getItemIterator(it).forEach {
                            val num = CommonUtils.getSizeNum(it!!)
                            beforAll += num * it.price!!.toDouble()
                            beforAllNum = CommonUtils.addToSizeNum(it, beforAllNum)
                        }
                    }// 计算价格总和
                    // When the old total is nonzero, avg is a scale factor: an old total of 200
                    // with 150 typed gives 0.75, so an item at 40 with quantity 2 becomes 60. When
                    // every price is zero, avg is the typed total divided by the quantity count.
                    val avg = if (beforAll == 0.0) all / beforAllNum else all / beforAll
                    val ctags = ArrayList<GoodsEntity>()
                    // Zero-price goods are only taken out when some price is nonzero, so they are
                    // left out of the scaling and the remainder step. Iterator.remove deletes each
                    // one during the walk without a ConcurrentModificationException.
                    if (beforAll != 0.0) {
                        val iterator: MutableIterator<*> = goods.iterator()
                        while (iterator.hasNext()) {
                            val next: Any? = iterator.next()
                            next as GoodsEntity
                            if (next.price!!.toDouble() == 0.0) {
                                CommonUtils.getItemIterator(next).forEach {
                                    val promEntity = PromEntity()
                                    promEntity.pmname = "整单改价"
                                    promEntity.id = -5
                                    // The accrual point is copied from the item's current
                                    // promotion, or set to 1 when it has none.
                                    promEntity.accpoint = if (it!!.currentProm != null) it.currentProm!!.accpoint else 1
                                    it.currentProm = promEntity
                                    it.lock = true
                                    it.money = "0.00"
                                    it.priceC = it.price
                                }
                                iterator.remove()
                                ctags.add(next)
                            }
                        }
                    }// 零价商品暂时移出，最后再加回
                    var temp = 0.0
                    goods.forEachIndexed { index1, goodBean ->
                        CommonUtils.getItemIterator(goodBean).asSequence().forEachIndexed { index2, s ->
                            val promEntity = PromEntity()
                            promEntity.pmname = "整单改价"
                            promEntity.id = -5
                            promEntity.accpoint = if (s!!.currentProm != null) s.currentProm!!.accpoint else 1
                            s.currentProm = promEntity
                            s.lock = true
                            // 最后一件取余额，保证总额一致
                            if (beforAll == 0.0) {
                                // Every item except the last item of the last goods gets its
                                // scaled amount. For example, 100 spread over three single items
                                // gives 33.33 and 33.33, so the last item gets 33.34.
                                if (index1 != goods.size - 1 || index2 != goodBean.item!!.size - 1) {
                                    val num = CommonUtils.getSizeNum(s)
                                    s.money = retails.formatMoney(avg * num)
                                    temp += s.money!!.toDouble()
                                } else {
                                    s.money = retails.formatMoney(all - temp)
                                }
                            } else {
                                if (index1 != goods.size - 1 || index2 != goodBean.item!!.size - 1) {
                                    val indexPrice = s.price!!.toDouble()
                                    val before = indexPrice * avg
                                    val num = CommonUtils.getSizeNum(s)
                                    s.money = retails.formatMoney(before * num)
                                    temp += s.money!!.toDouble()
                                } else {
                                    s.money = retails.formatMoney(all - temp)
                                }
                            }
                            val money = s.money!!.toDouble()
                            val num = CommonUtils.getSizeNum(s)
                            // The new unit price is money divided by quantity, so 60 over 2 gives
                            // 30.0. A zero quantity gives Infinity or NaN under double division.
                            s.priceC = (money / num).toString()
                        }
                    }//遍历
                    // The zero-price goods are put back at the end of the list, so their position
                    // in the list changes.
                    goods.addAll(ctags)
                } else { //设置折扣
                    // A typed 80 becomes a factor of 0.8. Each item's unit price and line money
                    // are scaled by it and are not passed through formatMoney. Every item must
                    // already have a currentProm, or the !! throws.
                    goods.forEach { good ->
                        CommonUtils.getItemIterator(good).forEach {
                            it!!.lock = true
                            val promEntity = PromEntity()
                            promEntity.pmname = "整单折扣"
                            promEntity.id = -4
                            promEntity.accpoint = it.currentProm!!.accpoint
                            it.discount = price.toDouble() / 100
                            it.priceC = (it.price!!.toDouble() * it.discount).toString()
                            it.currentProm = promEntity
                            it.discount = price.toDouble() / 100
                            it.money = (it.price!!.toDouble() * it.discount * CommonUtils.getSizeNum(it)).toString()
                        }
                    }
                }
                // This runs after both branches, once all items are locked and tagged with
                // promotion id -5 or -4.
                retails.calcPromotions(-1)
            }
            10 -> {
                (target as ActivityWholeGoodImPort).let {
                    // The trimmed text goes through toInt, so a blank or non-integer entry throws
                    // before any row changes. The arg value indexes colorSizes.
                    val num = it.searchEdit!!.text.toString().trim().toInt()
                    it.goodAdapter!!.colorSizes[arg].num = num
                    // notifyDataSetChanged redraws the whole list, and then the input dialog is
                    // closed.
                    it.goodAdapter!!.notifyDataSetChanged()
                    it.loadingDialog6!!.dismiss()
                }
            }
            12 -> (target as app.adapter3.SupplierAdapter).listener!!.onItemClick(arg)
            13 -> (target as ShopAdapter).listener.onShopEdit(arg)
            14 -> (target as app.adapter3.GoodsAdapter).listener.onGoodsClick(arg)
            15 -> (target as GoodsCountAdapter).listener.onItemClick(arg)
            16 -> (target as GoodsDetailAdapter).listener!!.onItemClick(arg)
            else -> (target as StatsHomeAdapter).listener.onPick(arg)
        }
    }

}
