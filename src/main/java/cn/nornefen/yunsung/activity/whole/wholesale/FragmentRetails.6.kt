package cn.nornefen.yunsung.activity.whole.wholesale

import android.annotation.SuppressLint
import android.app.Dialog
import android.util.SparseArray
import androidx.recyclerview.widget.RecyclerView
import app.callback.BaseFragment
import cn.nornefen.yunsung.activity.adapter.PromAdapter
import cn.nornefen.yunsung.activity.adapter.SaleGoodsAdapter
import cn.nornefen.yunsung.entity.ColorSize
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.PromEntity
import cn.nornefen.yunsung.entity.State
import collection.SparseKeyIterator
import app.sale.listeners.PromComparator
import app.sale.listeners.PromEntityComparator
import app.request.GoodsUtils
import permission.PermissionHelper
import unnamed.CommonUtils
import app.util.AppState
import app.util.MoneyFormatter

@SuppressLint("InflateParams")
class FragmentRetails : BaseFragment(), PermissionHelper.PermissionCallbacks {

    var ignoreMode: Int = 0
    var needRefresh = false
    var adapter: SaleGoodsAdapter? = null
    val goods = ArrayList<GoodsEntity>()
    lateinit var recyclerView: RecyclerView
    var listener: Any? = null
    val state: State = State()
    var couponAdapter: PromAdapter? = null
    var editDialog: Dialog? = null
    /**
     * Prices every ColorSize in two passes. The first pass settles locked and unpromoted lines and
     * sorts promoted lines into buckets keyed by pmtype. The second pass applies each bucket's
     * rule. refreshAndExpand(index) then redraws, so it must stay last.
     */
    fun calcPromotions(index: Int) {
        val proms = SparseArray<Any>()
        var sDollarsZSZ = 0.0
        goods.forEach {

            // Every GoodsEntity must carry a non-null item list, and adapter must be set before
            // this runs.
            it.item!!.forEach {
                // Locked lines keep their entered priceC, and the discount is derived from it. For
                // priceC 80 and price 100, discount is 0.8.
                if (it.isLock) {
                    // Skips the division when the list price is zero, so discount becomes 0
                    // instead of dividing by zero.
                    if (GoodsUtils.parsePrice(it) == 0.0) it.discount = 0.0
                    else it.discount =
                        MoneyFormatter.formatDecimal(GoodsUtils.parsePriceC(it) / it.price!!.toDouble())!!.toDouble()
                    it.money =
                        (GoodsUtils.parsePriceC(it) * CommonUtils.getSizeNum(it).toDouble()).toString()
                    it.money = formatMoney(it.money!!.toDouble())
                } else if (it.currentProm != null || adapter!!.vip != null) {
                    if (it.currentProm == null) {
                        // the member discount is handled as a pseudo promotion of type -1
                        it.discount = this@FragmentRetails.vipDiscount
                        // The pseudo promotion stores vipDiscount as its refer, which the -1
                        // branch multiplies by. On later calls currentProm is already set, so the
                        // line takes the else branch and keeps this entry.
                        it.currentProm = PromEntity(-1, "会员折扣", -1, vipDiscount.toString(), "1")
                        // A bucket is created the first time a pmtype is seen. Later lines of that
                        // type join the same list.
                        if (proms.indexOfKey(it.currentProm!!.pmtype!!) < 0) {
                            proms.put(it.currentProm!!.pmtype!!, ArrayList<ColorSize?>())
                        }
                    } else {
                        if (proms.indexOfKey(it.currentProm!!.pmtype!!) < 0) {
                            proms.put(it.currentProm!!.pmtype!!, ArrayList<ColorSize?>())
                        }
                    }
                    (proms[it.currentProm!!.pmtype!!] as ArrayList<ColorSize?>).add(it)
                } else {
                    // Lines without a promotion are billed at full priceC with discount 1.0. Any
                    // stale currentProm is cleared.
                    it.discount = 1.0
                    it.money = (it.priceC!!.toDouble() * CommonUtils.getSizeNum(it)
                        .toDouble()).toString()
                    it.money = formatMoney(it.money!!.toDouble())
                    it.currentProm = null
                }
            }
            sDollarsZSZ = 0.0
        }

        for (k in SparseKeyIterator(proms)) {
            val item = proms[k]
            when (k) {
                1 -> {
                    item as ArrayList<ColorSize>?
                    item!!.forEach {
                        if (!it.isLock) {
                            it.reMoney = 0.0
                            // Fixed-price rule: refer replaces priceC. For refer 80, price 100 and
                            // 3 units, money is 240 and discount is 0.8.
                            it.priceC = it.currentProm!!.refer
                            it.money = formatMoney(
                                it.priceC!!.toDouble() * CommonUtils.getSizeNum(it)
                                    .toDouble()
                            )
                            it.discount =
                                MoneyFormatter.formatDecimal(it.currentProm!!.refer!!.toDouble() / it.price!!.toDouble())!!
                                    .toDouble()
                        }
                    }
                    sDollarsZSZ = 0.0
                }

                -1 -> {
                    item as ArrayList<ColorSize>?
                    item!!.forEach {
                        if (!it.isLock) {
                            // Member price is priceC × refer × units. For 100, 0.9 and 2 units,
                            // money is 180.
                            it.money = formatMoney(
                                GoodsUtils.parsePriceC(it) * it.currentProm!!.refer!!.toDouble() * CommonUtils.getSizeNum(
                                    it
                                ).toDouble()
                            )
                            it.discount = it.currentProm!!.refer!!.toDouble()
                        }
                    }
                }

                // Quantity rule grouped by refer value. When a group's total units reach floor,
                // every line in it gets priceC × units × refer.
                2 -> {
                    item as ArrayList<ColorSize>?
                    val ruleMap = HashMap<Double, ArrayList<ColorSize>>()
                    item!!.forEach {
                        // Filters on tempIsLock, not isLock as the other branches do.
                        if (!it.tempIsLock) {
                            it.reMoney = 0.0
                            if (!ruleMap.containsKey(it.currentProm!!.refer!!.toDouble())) {
                                ruleMap[it.currentProm!!.refer!!.toDouble()] =
                                    ArrayList()
                            }
                            ruleMap[it.currentProm!!.refer!!.toDouble()]!!.add(it)
                        }
                    }
                    val keys = ArrayList<Double>(ruleMap.keys)
                    keys.sortWith(
                        PromComparator(
                            5
                        )
                    )
                    keys.forEach {
                        val rule = ruleMap[it]!!
                        var num = 0
                        rule.forEach {
                            num += CommonUtils.getSizeNum(it)
                        }
                        val floor = rule[0].currentProm!!.floor!!.toDouble()
                        val refer = GoodsUtils.parseRefer(rule[0].currentProm!!).toDouble()
                        // For floor 3 and refer 0.8, two lines of 2 units at 50 give 4 ≥ 3, so
                        // each line's money becomes 80.
                        if (num >= floor) {
                            rule.forEach {
                                it.money =
                                    formatMoney(GoodsUtils.parsePriceC(it) * CommonUtils.getSizeNum(
                                        it
                                    ).toDouble() * refer)
                                it.discount =
                                    MoneyFormatter.formatDecimal(it.money!!.toDouble() / (GoodsUtils.parsePrice(
                                        it
                                    ) * CommonUtils.getSizeNum(
                                        it
                                    ).toDouble()))!!
                                        .toDouble()
                            }
                        } else {
                            rule.forEach {
                                it.money =
                                    formatMoney(GoodsUtils.parsePriceC(it) * CommonUtils.getSizeNum(
                                        it
                                    ).toDouble())
                                it.discount = 1.0
                            }
                        }
                    }
                    sDollarsZSZ = 0.0
                }

                // Quantity-reduction rule grouped by promotion id. When total units reach floor, a
                // fixed reduction refer is spread over the group's lines.
                3 -> {
                    item as ArrayList<ColorSize>?
                    val ruleMap = SparseArray<ArrayList<ColorSize>>()
                    val ruleMapKeyToRuleEntity = SparseArray<PromEntity>()
                    item!!.forEach { item ->
                        if (!item.isLock) {
                            // Every unlocked line here must have a promotion id, because lines are
                            // grouped by it.
                            val id = item.currentProm!!.id!!
                            if (ruleMap.indexOfKey(id) < 0) {
                                ruleMap.put(id, ArrayList())
                            }
                            // All lines sharing an id are assumed to share one PromEntity. The
                            // last one put is the one used.
                            ruleMapKeyToRuleEntity.put(id, item.currentProm!!)
                            ruleMap[id].add(item)
                        }
                    }
                    val ruleEntities = ArrayList<PromEntity>()
                    for (i in SparseKeyIterator(ruleMapKeyToRuleEntity)) {
                        ruleEntities.add(ruleMapKeyToRuleEntity[i])
                    }
                    ruleEntities.sortWith(
                        PromComparator(2)
                    )
                    ruleEntities.forEach { ruleEntity: PromEntity ->
                        val floor = ruleEntity.floor!!.toDouble()
                        val refer = GoodsUtils.parseRefer(ruleEntity).toDouble()
                        val maxTimes = MoneyFormatter.format0(ruleEntity.ceil!!.toDouble()).toInt()

                        val ruleGoods = ruleMap[ruleEntity.id!!]
                        var count = 0
                        var totalMoney = 0.0
                        ruleGoods.forEach {
                            totalMoney += (CommonUtils.getSizeNum(it)
                                .toDouble() * it.priceC!!.toDouble())
                            count += CommonUtils.getSizeNum(it)
                            // Lines are first marked as taking part, with money zeroed. The else
                            // branch clears the mark when the floor is missed.
                            it.isCheck = true
                            it.money = "0.00"
                        }
                        if (count.toDouble() >= floor) {
                            var times = 1
                            // A maxTimes value of 1 lets the reduction repeat, times =
                            // format0Bargain(count / floor). Any other value applies it once.
                            if (maxTimes == 1) times =
                                MoneyFormatter.format0Bargain(count / floor).toInt()
                            val rMoney = times.toDouble() * refer
                            var calcR = 0.0
                            var i = 0
                            ruleGoods.forEach {
                                val itemMoney =
                                    GoodsUtils.parsePrice(it) * CommonUtils.getSizeNum(it)
                                        .toDouble()
                                if (i != ruleGoods.size - 1) {
                                    // Each line's share is proportional to its list amount, and
                                    // the shares are rounded. For rMoney 30 and list amounts 100
                                    // and 200 over a total of 300, the first line gets 10 off and
                                    // is billed 90.
                                    val calc = formatMoney(itemMoney / totalMoney * rMoney).toDouble()
                                    it.money = (itemMoney - calc).toString()
                                    calcR += calc
                                } else {
                                    // The last line absorbs the rounding remainder, so the shares
                                    // always add up to exactly rMoney. Continuing the same
                                    // example, it gets 30 − 10 = 20 off and is billed 180.
                                    it.money = (itemMoney - (rMoney - calcR)).toString()
                                }
                                it.discount =
                                    MoneyFormatter.formatDecimal(it.money!!.toDouble() / itemMoney)!!
                                        .toDouble()
                                i++
                            }
                        } else {
                            ruleGoods.forEach {
                                it.isCheck = false
                                it.money =
                                    (CommonUtils.getSizeNum(it)
                                        .toDouble() * it.priceC!!.toDouble()).toString()
                                it.discount = 1.0
                            }
                        }
                    }
                    sDollarsZSZ = 0.0
                }

                // Same as type 3, except the floor is compared with the group's amount at priceC
                // rather than its unit count.
                4 -> {
                    item as ArrayList<ColorSize>?
                    val ruleMap = SparseArray<ArrayList<ColorSize>>()
                    val ruleMapKeyToRuleEntity = SparseArray<PromEntity>()
                    item!!.forEach { item ->
                        if (!item.isLock) {
                            val id = item.currentProm!!.id!!
                            if (ruleMap.indexOfKey(id) < 0) {
                                ruleMap.put(id, ArrayList())
                            }
                            ruleMapKeyToRuleEntity.put(id, item.currentProm!!)
                            ruleMap[id].add(item)
                        }
                    }
                    val ruleEntities = ArrayList<PromEntity>()
                    for (i in SparseKeyIterator(ruleMapKeyToRuleEntity)) {
                        ruleEntities.add(ruleMapKeyToRuleEntity[i])
                    }
                    ruleEntities.sortWith(
                        PromComparator(
                            3
                        )
                    )
                    ruleEntities.forEach { ruleEntity: PromEntity ->
                        val floor1 = ruleEntity.floor!!.toDouble()
                        val refer1 = GoodsUtils.parseRefer(ruleEntity).toDouble()
                        val maxTime1 = MoneyFormatter.format0(ruleEntity.ceil!!.toDouble()).toInt()

                        val rule1 = ruleMap[ruleEntity.id!!]
                        var totalMoney1 = 0.0
                        rule1.forEach {
                            totalMoney1 += (CommonUtils.getSizeNum(it)
                                .toDouble() * it.priceC!!.toDouble())
                            it.isCheck = true
                            it.money = "0.00"
                        }
                        if (totalMoney1 >= floor1) {
                            var times1 = 1
                            // A maxTime1 value of 1 repeats the reduction
                            // format0Bargain(totalMoney1 / floor1) times. For floor 200, the
                            // argument for a 450 total is 2.25.
                            if (maxTime1 == 1) times1 =
                                MoneyFormatter.format0Bargain(totalMoney1 / floor1).toInt()
                            val rMoney1 = times1.toDouble() * refer1
                            var j = 0
                            var calcR1 = 0.0
                            rule1.forEach {
                                val itemMoney =
                                    GoodsUtils.parsePrice(it) * CommonUtils.getSizeNum(it)
                                        .toDouble()
                                // The last line takes rMoney1 minus the rounded shares already
                                // given out, so the total reduction is exact.
                                if (j != rule1.size - 1) {
                                    val calc =
                                        formatMoney(itemMoney / totalMoney1 * rMoney1).toDouble()
                                    it.money = (itemMoney - calc).toString()
                                    calcR1 += calc
                                } else {
                                    it.money = (itemMoney - (rMoney1 - calcR1)).toString()
                                }
                                it.discount =
                                    MoneyFormatter.formatDecimal(it.money!!.toDouble() / itemMoney)!!
                                        .toDouble()
                                j++
                            }
                        } else {
                            rule1.forEach {
                                it.isCheck = false
                                it.money =
                                    (CommonUtils.getSizeNum(it)
                                        .toDouble() * it.priceC!!.toDouble()).toString()
                                it.discount = 1.0
                            }
                        }
                    }
                    sDollarsZSZ = 0.0
                }

                // Gift rule: unlocked lines are zeroed completely, with priceC, money and discount
                // all set to 0.
                5 -> {
                    item as ArrayList<ColorSize>?
                    item!!.forEach {
                        if (!it.isLock) {
                            it.reMoney = 0.0
                            it.priceC = "0.00"
                            it.money = "0.00"
                            it.discount = 0.0
                        }
                    }
                    sDollarsZSZ = 0.0
                }

                // Keeps the current priceC. The discount is recomputed as money over list amount.
                6 -> {
                    item as ArrayList<ColorSize>?
                    item?.forEach {
                        if (!it.isLock) {
                            it.money = formatMoney(
                                GoodsUtils.parsePriceC(it) * CommonUtils.getSizeNum(it)
                                    .toDouble()
                            )
                            it.discount =
                                MoneyFormatter.formatDecimal(it.money!!.toDouble() / (GoodsUtils.parsePrice(it) * CommonUtils.getSizeNum(
                                    it
                                ).toDouble()))!!.toDouble()
                        }
                    }
                    sDollarsZSZ = 0.0
                }

                // Per-line amount rule. A line whose own priceC amount reaches floor2 gets refer2
                // applied directly. Lines below it are pooled afterwards.
                7 -> {
                    item as ArrayList<ColorSize>?
                    val xMap = SparseArray<ArrayList<ColorSize>>()
                    val xMapKeyToXEntity = SparseArray<PromEntity>()
                    item!!.forEach { item ->
                        if (!item.isLock) {
                            val id = item.currentProm!!.id!!
                            if (xMap.indexOfKey(id) < 0) {
                                xMap.put(id, ArrayList())
                            }
                            xMapKeyToXEntity.put(id, item.currentProm!!)
                            xMap[id].add(item)
                        }
                    }
                    val xEntities = ArrayList<PromEntity>()
                    for (i in SparseKeyIterator(xMapKeyToXEntity)) {
                        xEntities.add(xMapKeyToXEntity[i])
                    }
                    xEntities.sortWith(
                        PromEntityComparator(
                            3
                        )
                    )
                    xEntities.forEach { xEntity ->
                        val floor2 = xEntity.floor!!.toDouble()
                        val refer2 = GoodsUtils.parseRefer(xEntity).toDouble()
                        val xGoods = xMap[xEntity.id!!]
                        val noLessField = ArrayList<ColorSize>()
                        xGoods.forEach {
                            val money = (CommonUtils.getSizeNum(it)
                                .toDouble() * it.priceC!!.toDouble())
                            it.reMoney = 0.0
                            if (money >= floor2) {
                                it.isCheck = true
                                it.money =
                                    (it.priceC!!
                                        .toDouble() * CommonUtils.getSizeNum(it).toDouble() * refer2).toString()
                                it.money = formatMoney(it.money!!.toDouble())
                                it.discount = MoneyFormatter.formatDecimal(refer2)!!.toDouble()
                            } else {
                                it.isCheck = false
                                noLessField.add(it)
                            }
                        }
                        // goods below the floor on their own are combined with others until the floor is reached
                        noLessField.forEach {
                            if (!it.isCheck) {
                                val sumGoods = ArrayList<ColorSize>()
                                var sumFloor = GoodsUtils.parsePriceC(it) * CommonUtils.getSizeNum(it).toDouble()
                                val floor3 = MoneyFormatter.format0(it.currentProm!!.floor!!
                                        .toDouble()).toDouble()
                                // isCheckNum takes num, not getSizeNum. The pooled pricing below
                                // multiplies by it.
                                it.isCheckNum = it.num!!
                                for (item in noLessField) {
                                    if (item.citem != it.citem && !item.isCheck) {
                                        val temp =
                                            CommonUtils.getSizeNum(item)
                                                .toDouble() * item.priceC!!.toDouble()
                                        sumFloor += temp
                                        item.isCheck = true
                                        sumGoods.add(item)
                                        if (sumFloor >= floor3) {
                                            it.isCheck = true
                                            item.isCheckNum = item.num!!
                                            break
                                        } else {
                                            item.isCheckNum = item.num!!
                                        }
                                    }
                                }
                                // The start line is marked checked either way, so a later start
                                // line never pulls it into its own pool.
                                it.isCheck = true
                                // The floor was not reached. The start line is billed in full, and
                                // the pulled lines are released with isCheckNum 0 so a later start
                                // line can use them again.
                                if (sumFloor < floor3) {
                                    it.money =
                                        (GoodsUtils.parsePriceC(it) * CommonUtils.getSizeNum(it).toDouble()).toString()
                                    it.discount = 1.0
                                    for (item in sumGoods) {
                                        item.isCheck = false
                                        item.isCheckNum = 0
                                    }
                                } else {
                                    // The floor was reached. The start line and every pulled line
                                    // still checked are billed isCheckNum × priceC × refer2.
                                    it.money =
                                        (it.isCheckNum
                                            .toDouble() * it.priceC!!.toDouble() * refer2).toString()
                                    it.discount = MoneyFormatter.formatDecimal(refer2)!!.toDouble()
                                    it.money = formatMoney(it.money!!.toDouble())
                                    for (item in sumGoods) {
                                        if (item.isCheck) {
                                            item.money =
                                                formatMoney(item.isCheckNum
                                                    .toDouble() * item.priceC!!.toDouble() * refer2)
                                            item.discount = MoneyFormatter.formatDecimal(refer2)!!.toDouble()
                                        }
                                    }
                                }
                            }
                        }
                    }
                    sDollarsZSZ = 0.0
                }

                8 -> {
                    item as ArrayList<ColorSize>?
                    item?.forEach {
                        if (!it.isLock) {
                            it.money = formatMoney(
                                GoodsUtils.parsePriceC(it) * CommonUtils.getSizeNum(it)
                                    .toDouble()
                            )
                            it.discount =
                                MoneyFormatter.formatDecimal(it.money!!.toDouble() / (GoodsUtils.parsePrice(it) * CommonUtils.getSizeNum(
                                    it
                                ).toDouble()))!!.toDouble()
                        }
                    }
                    sDollarsZSZ = 0.0
                }

                // Every line in the bucket is repriced here, locked or not. The member discount is
                // stacked only when both the promotion and the vip have zsz == 1.
                9, 10 -> {
                    item as ArrayList<ColorSize>?
                    item!!.forEach {
                        it.money = (GoodsUtils.parsePriceC(it) * CommonUtils.getSizeNum(
                            it
                        ).toDouble()).toString()
                        it.discount =
                            MoneyFormatter.formatDecimal(it.priceC!!.toDouble() / it.price!!.toDouble() * (if (it.currentProm!!.zsz == 1 &&
                                    adapter!!.vip?.zsz == 1
                                )
                                    vipDiscount
                                else
                                    1.0
                                    ))!!.toDouble()
                        // money is rebuilt as discount × priceC, overwriting the value computed
                        // just above.
                        it.money = MoneyFormatter.format2(it.discount!!.toDouble() * it.priceC!!.toDouble())
                    }
                    val xMap = SparseArray<ArrayList<ColorSize>>()
                    val xMapKeyToXEntity = SparseArray<PromEntity>()
                    // Locked lines are left out of the grouping, so they never receive a reMoney
                    // share.
                    item.forEach { item ->
                        if (!item.isLock) {
                            val id = item.currentProm!!.id!!
                            if (xMap.indexOfKey(id) < 0) {
                                xMap.put(id, ArrayList())
                            }
                            xMapKeyToXEntity.put(id, item.currentProm!!)
                            xMap[id].add(item)
                        }
                    }

                    val xEntities = ArrayList<PromEntity>()
                    for (i in SparseKeyIterator(xMapKeyToXEntity)) {
                        xEntities.add(xMapKeyToXEntity[i])
                    }
                    xEntities.sortWith(
                        PromComparator(
                            4
                        )
                    )
                    xEntities.forEach { xEntity ->
                        val floor2 = xEntity.floor!!.toDouble()
                        var refer2 = GoodsUtils.parseRefer(xEntity).toDouble()
                        val maxTime = MoneyFormatter.format0(xEntity.ceil!!.toDouble()).toDouble()
                        val xGoods = xMap[xEntity.id!!]
                        xGoods.forEach {
                            // sDollarsZSZ accumulates the group's list-price amount. It relies on
                            // being 0.0 when each group starts.
                            sDollarsZSZ += (CommonUtils.getSizeNum(it).toDouble() * it.price!!.toDouble())
                        }
                        // The floor is compared with the list-price amount, not with the
                        // discounted money.
                        if (sDollarsZSZ >= floor2) {
                            // A ceil that formats to 0 scales refer2 by format0Bargain(total /
                            // refer2).
                            if (maxTime == 0.0) {
                                refer2 *= MoneyFormatter.format0Bargain(sDollarsZSZ / refer2).toInt()
                            }
                            xGoods.forEach {
                                // Each line's reMoney is its money's share of refer2. For a total
                                // of 400, refer2 40 and money 100, reMoney is 10.
                                it.reMoney = MoneyFormatter.formatDecimal(it.money!!.toDouble() / sDollarsZSZ * refer2)!!.toDouble()
                            }
                        } else {
                            xGoods.forEach { it.reMoney = 0.0 }
                        }
                        // Reset per group, so one promotion's amount never counts toward the next
                        // group's floor.
                        sDollarsZSZ = 0.0
                    }
                    sDollarsZSZ = 0.0
                }

                else -> {
                    item as ArrayList<ColorSize>?
                    item!!.forEach {
                        if (!it.isLock) {
                            it.money = formatMoney(
                                GoodsUtils.parsePriceC(it) * CommonUtils.getSizeNum(it)
                                    .toDouble()
                            )
                            // Unknown types keep priceC, and refer is copied as the discount
                            // without changing money.
                            it.discount = it.currentProm!!.refer!!.toDouble()
                        }
                    }
                }
            }
        }
        refreshAndExpand(index)
    }
    /**
     * Rounds a line amount by the company's cashierround setting, which must be loaded. "Yuan"
     * gives 0 decimals, "Dime" gives 1, and anything else gives 2.
     */
    fun formatMoney(money: Double): String {
        // A zero amount always returns "0.00", whatever the rounding setting.
        if(money == 0.0)return "0.00"
        return when (AppState.companySetting!!.cashierround) {
            "Yuan" -> MoneyFormatter.format0(money)
            "Dime" -> MoneyFormatter.format1(money)
            else -> MoneyFormatter.format2(money)
        }
    }
    /**
     * Unlike formatMoney, this treats "Bill2Yuan" and "Bill2Dime" like "Yuan" and "Dime", and has
     * no zero shortcut.
     */
    fun formatRoundedMoney(money: Double): String {
        return when (AppState.companySetting!!.cashierround) {
            "Yuan", "Bill2Yuan" -> MoneyFormatter.format0(money)
            "Dime", "Bill2Dime" -> MoneyFormatter.format1(money)
            else -> MoneyFormatter.format2(money)
        }
    }

}
