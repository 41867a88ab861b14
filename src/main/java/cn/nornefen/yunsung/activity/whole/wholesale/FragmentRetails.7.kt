package cn.nornefen.yunsung.activity.whole.wholesale

import android.annotation.SuppressLint
import android.app.Dialog
import android.view.View
import app.callback.BaseFragment
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.adapter.PromAdapter
import cn.nornefen.yunsung.activity.adapter.SaleGoodsAdapter
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.RulerEntity
import cn.nornefen.yunsung.entity.State
import cn.nornefen.yunsung.views.AnimatedExpandableListView
import permission.PermissionHelper
import app.widget.CustomPopupWindow
import app.util.MoneyFormatter
import unnamed.SizeUtils
import app.request.GoodsUtils
import kotlin.math.abs

@SuppressLint("InflateParams")
class FragmentRetails : BaseFragment(), PermissionHelper.PermissionCallbacks {

    var contentView: View? = null

    var needRefresh = false
    var ignoreMode = 0
    var filterPopup: CustomPopupWindow? = null
    var couponAdapter: PromAdapter? = null
    var editDialog: Dialog? = null
    var adapter: SaleGoodsAdapter? = null
    val goods = ArrayList<GoodsEntity>()
    val state = State()

    /**
     * Recalculates money, discounts, voucher and card shares and points of every item in the cart,
     * then refreshes the list and expands only the given group.
     */
    fun refreshAndExpand(group: Int) {
        var retail = 0.0
        var r1 = 0.0
        var neededValue: Double
        var i6 = 0
        for (good in goods) {
            for (item in SizeUtils.itemIterator(good)) {
                val price = GoodsUtils.parsePrice(item)
                val n = SizeUtils.sizeNum(item).toDouble()
                val r2 = GoodsUtils.product(n, n, price, n)
                if (adapter!!.vip != null) {
                    // Items whose prom id is -1 skip the VIP discount on money and discount.
                    if (AdapterUtils.getPromId(item) != -1) {
                        // Money is reduced only when both the promotion's and the VIP's zsz are 1.
                        // The discount factor is applied when only the promotion's zsz is 1.
                        if (item.currentProm!!.zsz == 1 && adapter!!.vip!!.zsz == 1) {
                            item.money = item.money.toDouble().times(getVipDiscount()).toString()
                            item.money = formatMoney(item.money.toDouble())
                        }
                        item.discount = if (item.currentProm!!.zsz == 1) item.discount.times(getVipDiscount()) else item.discount
                    }
                    // Points require rule4point >= 1 and a discount of at least mindiscount, which
                    // is taken as 0.00 when missing. An item whose promotion has pmtype 1 also
                    // needs bargain4point >= 1 and accpoint == 1. Points = money / ratio4point (1
                    // when missing) times the birthday rate. For example, money 120, ratio 10 and
                    // rate 2 give 24.
                    neededValue = if (adapter!!.vip!!.rule4point!! >= 1 && item.discount >= (adapter!!.vip!!.mindiscount ?: "0.00").toDouble()) {
                        if (!(item.currentProm!!.pmtype == 1 && (adapter!!.vip!!.bargain4point!! < 1 || item.currentProm!!.accpoint != 1))) {
                            val i7 = adapter!!.vip!!.ratio4point ?: 1
                            item.money.toDouble().div(i7.toDouble()).times(getBirthdayPointRate())
                        } else
                            0.0
                    } else
                        0.0
                    item.vpoint = neededValue
                    item.vpoint = item.vpoint.div(abs(item.num ?: 1).toDouble())
                } else {
                    // Without a VIP, the getVipDiscount factor still scales the discount, and no
                    // points are earned.
                    item.discount = item.discount.times(getVipDiscount())
                    item.vpoint = 0.0
                }
                i6 += item.num!!
                r1 += r2
                retail += item.money.toDouble()
            }
        }
        state.realMoney = formatRoundedMoney(retail)
        state.retail = formatRoundedMoney(r1)
        // The discount is the retail total minus the money actually charged.
        state.discountMoney = formatRoundedMoney(r1 - retail)
        state.num = i6
        // saleState still holds the previous state here; it is replaced by state only at the end
        // of this method.
        if (adapter!!.voucher != null) {
            val turnover = adapter!!.voucher!!.turnover!!.toDouble()
            val std = adapter!!.voucher!!.std!!.toDouble()
            val saleMoneyVal = AdapterUtils.getRealMoneyValue(adapter!!.saleState)
            // The voucher applies only once the sale's real money reaches std. The amount used is
            // the smaller of turnover and that money.
            if (saleMoneyVal >= std) {
                val maxValue: Double
                if (turnover > saleMoneyVal) {
                    maxValue = saleMoneyVal
                    adapter!!.voucher!!.useMoney = maxValue
                } else {
                    maxValue = turnover
                    adapter!!.voucher!!.useMoney = maxValue
                }
                // Each item's voucher share is its price times this ratio. With a voucher of 50
                // and a retail total of 200 the ratio is 0.25, so an item priced 80 gets 20.
                val discount = (maxValue / adapter!!.saleState!!.retail.toDouble())
                var i = 0
                var j = 0
                var v1 = 0.0
                var v2 = 0.0
                for (entity in goods) {
                    for (item in SizeUtils.itemIterator(entity)) {
                        // The last item of the last group takes the remainder (maxValue minus the
                        // shares already given), so the rounded shares always add up to exactly
                        // maxValue.
                        if (i == goods.size - 1 && j == entity.item!!.size - 1) {
                            // When the voucher covers the whole sale, every item's money becomes
                            // 0.00 and its discount 0.
                            if (maxValue >= saleMoneyVal) {
                                item.voucherMoney = discount
                                item.money = "0.00"
                                item.discount = 0.0
                            } else {
                                item.voucherMoney = maxValue - v1
                                item.money = (item.money.toDouble() - item.voucherMoney).toString()
                                item.discount = MoneyFormatter.roundedDiscount(item.money.toDouble() / (GoodsUtils.parsePrice(item) * SizeUtils.sizeNum(item).toDouble()))!!.toDouble()
                            }
                        } else {
                            if (maxValue >= saleMoneyVal) {
                                item.voucherMoney = item.voucherMoney
                                item.money = "0.00"
                                item.discount = 0.0
                            } else {
                                item.voucherMoney = MoneyFormatter.format0(item.price!!.toDouble() * discount).toDouble()
                                item.money = (item.money.toDouble() - item.voucherMoney).toString()
                                v1 += item.voucherMoney
                                item.voucherMoney = item.voucherMoney
                                item.discount = MoneyFormatter.roundedDiscount(item.money.toDouble() / (GoodsUtils.parsePrice(item) * SizeUtils.sizeNum(item).toDouble()))!!.toDouble()
                            }
                        }
                        v2 += item.money.toDouble()
                        j += 1
                    }
                    j = 0
                    i += 1
                }
                adapter!!.saleState!!.realMoney = formatRoundedMoney(v2)
                adapter!!.saleState!!.discountMoney = if (maxValue >= saleMoneyVal) saleMoneyVal.toString() else (adapter!!.saleState!!.retail.toDouble() - adapter!!.saleState!!.realMoney.toDouble()).toString()
            }
        }
        if (adapter!!.vip != null) {
            var ruler: RulerEntity? = null
            if (adapter!!.vip!!.awardList!!.size != 0) {
                // Only rules whose value1 is strictly below the real money qualify. Each rule's
                // value is the whole-number quotient of real money by value1, times value2, capped
                // by value3 and then by the VIP's award. With real money 300, value1 100, value2
                // 10, value3 25 and award 20, the value is min(30, 25, 20) = 20.
                val filter = adapter!!.vip!!.awardList!!.filter { it.value1!!.toDouble() < state.realMoney.toDouble() }
                if (filter.isNotEmpty()) {
                    ruler = filter[0]
                    for (entity in filter) {
                        val value1 = entity.value1!!.toDouble()
                        val value2 = entity.value2!!.toDouble()
                        var value3 = entity.value3!!.toDouble()
                        val i = MoneyFormatter.formatInt(state.realMoney.toDouble().div(value1))!!.toInt().toDouble() * value2
                        if (!(i > value3)) {
                            value3 = i
                        }
                        if (value3 > adapter!!.vip!!.award!!.toDouble()) {
                            value3 = adapter!!.vip!!.award!!.toDouble()
                        }
                        entity.currentValue = value3
                        // Keeps the qualifying rule with the highest currentValue. filter[0] gets
                        // its own currentValue on the first pass before any comparison.
                        if (ruler.currentValue < value3) {
                            ruler = entity
                        }
                    }
                }
            } else {
                // With no award list, a rule with id -1 is built whose value is the smaller of the
                // award and the sale's real money, or 0.00 when there is no sale state.
                ruler = RulerEntity()
                ruler.id = -1
                ruler.value1 = null
                ruler.value2 = null
                ruler.value3 = if (adapter!!.saleState == null) "0.00" else {
                    if (AdapterUtils.getRealMoneyValue(adapter!!.saleState) > adapter!!.vip!!.award!!.toDouble()) {
                        adapter!!.vip!!.award
                    } else
                        adapter!!.saleState!!.realMoney
                }
                adapter!!.vip!!.selectRuler = ruler
                ruler.currentValue = ruler.value3!!.toDouble()
            }
            adapter!!.vip!!.selectRuler = ruler
            var card2Diff = 0.0
            if (adapter!!.vip!!.selectRuler != null && adapter!!.cardChecked) {
                val currentValue = adapter!!.vip!!.selectRuler!!.currentValue
                val retailValue = adapter!!.saleState!!.retail.toDouble()
                // A zero retail total skips card sharing instead of dividing by zero.
                if (retailValue != 0.0) {
                    val discount2 = (currentValue / retailValue)
                    var i = 0
                    var j = 0
                    var v1 = 0.0
                    for (entity in goods) {
                        for (item in SizeUtils.itemIterator(entity)) {
                            if (i == goods.size - 1 && j == entity.item!!.size - 1) {
                                // The last item takes currentValue minus the earlier shares. With
                                // a value of 30 and three items priced 100 (retail 300), the
                                // shares are 10, 10 and 30 - 20 = 10.
                                item.cardMoney = currentValue - card2Diff
                                item.money = (item.money.toDouble() - item.cardMoney).toString()
                                item.discount =
                                    MoneyFormatter.roundedDiscount(item.money.toDouble() / (GoodsUtils.parsePrice(item) * SizeUtils.sizeNum(item).toDouble()))!!
                                        .toDouble()
                            } else {
                                item.cardMoney = MoneyFormatter.format0(item.price!!.toDouble() * discount2).toDouble()
                                item.money = (item.money.toDouble() - item.cardMoney).toString()
                                card2Diff += item.cardMoney
                                item.discount =
                                    MoneyFormatter.roundedDiscount(item.money.toDouble() / (GoodsUtils.parsePrice(item) * SizeUtils.sizeNum(item).toDouble()))!!
                                        .toDouble()
                            }
                            v1 += item.money.toDouble()
                            j += 1
                        }
                        j = 0
                        i += 1
                    }
                    adapter!!.saleState!!.realMoney = formatRoundedMoney(v1)
                    adapter!!.saleState!!.discountMoney = (adapter!!.saleState!!.retail.toDouble() - adapter!!.saleState!!.realMoney.toDouble()).toString()
                }
            }
        }
        // Put any rounding difference on the last item of the last group
        var count = 0.0
        for (entity in goods)
            for (item in SizeUtils.itemIterator(entity))
                count += item.money.toDouble()
        if (count != state.realMoney.toDouble()) {
            var i = 0
            var j = 0
            var k = false
            // Adding diff to one item makes the item totals match state.realMoney again.
            val diff = state.realMoney.toDouble() - count
            for (entity in goods) {
                for (item in SizeUtils.itemIterator(entity)) {
                    if (j == goods.size - 1 && i == entity.item!!.size - 1 && !k) {
                        // A last item still at its full parsePriceC price is skipped here and k
                        // stays false. The fallback pass below then adds diff to the last item
                        // anyway.
                        if (item.money.toDouble() == GoodsUtils.parsePriceC(item) * SizeUtils.sizeNum(item).toDouble()) {
                            break
                        }
                        item.money = (item.money.toDouble() + diff).toString()
                        item.discount =
                            MoneyFormatter.roundedDiscount(item.money.toDouble() / (item.price!!.toDouble() * SizeUtils.sizeNum(item).toDouble()))!!.toDouble()
                        // Points are recomputed from the new money only when the item already
                        // earned some. Zero stays zero.
                        item.vpoint = if (item.vpoint > 0)
                            item.money.toDouble().div((adapter!!.vip!!.ratio4point ?: 1).toDouble()).times(getBirthdayPointRate())
                        else
                            item.vpoint
                        k = true
                        break
                    }
                    i += 1
                }
                i = 0
                j += 1
            }
            i = 0
            j = 0
            if (!k) {
                for (entity in goods) {
                    for (item in SizeUtils.itemIterator(entity)) {
                        if (j == goods.size - 1 && i == entity.item!!.size - 1) {
                            item.money = (item.money.toDouble() + diff).toString()
                            item.discount =
                                MoneyFormatter.roundedDiscount(item.money.toDouble() / (item.price!!.toDouble() * SizeUtils.sizeNum(item).toDouble()))!!.toDouble()
                            item.vpoint = if (item.vpoint > 0)
                                item.money.toDouble().div((adapter!!.vip!!.ratio4point ?: 1).toDouble()).times(getBirthdayPointRate())
                            else
                                item.vpoint
                        }
                        i += 1
                    }
                    i = 0
                    j += 1
                }
            }
        }
        if (adapter!!.vip != null) {
            val pvoucher = adapter!!.vip!!.pvoucher!!
            val paward = adapter!!.vip!!.paward!!
            for (entity in goods) {
                for (item in SizeUtils.itemIterator(entity)) {
                    if (adapter!!.voucher != null) {
                        // pvoucher "1" removes the points of the voucher share, floored at 0, and
                        // gives 0 below mindiscount. "2" drops all points. "3" leaves them
                        // unchanged.
                        when (pvoucher) {
                            "1" -> {
                                if (adapter!!.vip!!.mindiscount!!.toDouble() > item.discount)
                                    item.vpoint = 0.0
                                else
                                    item.vpoint = item.vpoint.minus(
                                        (item.voucherMoney.div(
                                            adapter!!.vip!!.ratio4point?.toDouble() ?: 1.0
                                        )) * getBirthdayPointRate()
                                    )
                                if (item.vpoint < 0)
                                    item.vpoint = 0.0
                            }
                            "2" -> {
                                item.vpoint = 0.0
                            }
                            "3" -> {

                            }
                        }
                    }
                    item.vpoint = if (adapter!!.vip != null) {
                        if (adapter!!.vip!!.selectRuler != null &&
                            adapter!!.cardChecked && adapter!!.vip!!.selectRuler!!.currentValue > 0) {
                            // paward follows the same three rules for the card share. This applies
                            // only when a card value above 0 is in use.
                            when (paward) {
                                "1" -> {
                                    if (adapter!!.vip!!.mindiscount!!.toDouble() > item.discount)
                                        0.0
                                    else
                                        item.vpoint.minus(
                                            (item.cardMoney.div(
                                                adapter!!.vip!!.ratio4point?.toDouble() ?: 1.0
                                            )) * getBirthdayPointRate()
                                        )
                                            .let {
                                                if (it < 0) 0.0 else it
                                            }
                                }
                                "2" -> {
                                    0.0
                                }
                                "3" -> {
                                    item.vpoint
                                }
                                else -> item.vpoint
                            }
                        } else {
                            item.vpoint
                        }
                    } else {
                        0.0
                    }
                    // A negative quantity gives negative points.
                    if (SizeUtils.sizeNum(item) < 0)
                        item.vpoint = -1.0 * item.vpoint
                }
            }
        }
        // This pass recomputes vpoint for every item from its final money, replacing the values
        // set above.
        for (entity in goods) {
            for (item in SizeUtils.itemIterator(entity)) {
                if (adapter!!.vip != null) {
                    item.vpoint = if (adapter!!.vip!!.rule4point!! >= 1 && item.discount >= (adapter!!.vip!!.mindiscount ?: "0.00").toDouble()) {
                        if (!(item.currentProm!!.pmtype == 1 && (adapter!!.vip!!.bargain4point!! < 1 || item.currentProm!!.accpoint != 1))) {
                            val i7 = adapter!!.vip!!.ratio4point ?: 1
                            item.money.toDouble().div(i7.toDouble()).times(getBirthdayPointRate())
                        } else
                            0.0
                    } else
                        0.0
                    if (item.num!! < 0)
                        item.vpoint = -1.0 * item.vpoint
                    // Points are stored per unit: divided by the absolute quantity, using 1 when
                    // num is null. A num of 0 divides by zero and gives Infinity or NaN.
                    item.vpoint = item.vpoint.div(abs(item.num ?: 1).toDouble())
                    if (adapter!!.voucher != null) {
                        when (adapter!!.vip!!.pvoucher) {
                            "1" -> {

                            }
                            "2" -> item.vpoint = 0.0
                            "3" -> {
                                // Under pvoucher "3" the points of the voucher share are added
                                // back on top of the money's points.
                                item.vpoint = item.vpoint +
                                        (item.voucherMoney.div(adapter!!.vip!!.ratio4point?.toDouble() ?: 1.0)) * getBirthdayPointRate()
                            }
                        }
                    }
                    if (adapter!!.cardChecked) {
                        // With a selected rule and the card checked, paward "2" drops the points,
                        // "1" leaves them unchanged, and any other value adds the card share's
                        // points.
                        if (adapter!!.vip!!.selectRuler != null && adapter!!.vip!!.paward != "1") {
                            item.vpoint = if (adapter!!.vip!!.paward != "2") {
                                item.vpoint +
                                        (item.cardMoney.div(adapter!!.vip!!.ratio4point?.toDouble() ?: 1.0)) * getBirthdayPointRate()
                            } else
                                0.0
                        }
                    }
                } else
                    item.vpoint = 0.0
            }
        }
        // The new state and list reach the adapter only after every pass, so the list is redrawn
        // once with final values.
        adapter!!.saleState = state
        adapter!!.goodsList = goods
        adapter!!.notifyDataSetChanged()
        // Only the given group stays expanded. An index outside the group range collapses all of
        // them.
        for (i in 0 until adapter!!.groupCount) {
            val mainRv = findView(R.id.saleG_rv) as AnimatedExpandableListView
            if (group == i) {
                mainRv.expandGroup(i)
            } else {
                mainRv.collapseGroup(i)
            }
        }
        updateButtonState()
    }

}
