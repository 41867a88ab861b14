/*
 * Holds one record's counts, prices, promotion lists, guide choices and cashback amounts as a
 * serializable mutable bean. Every property is a plain public var with no checks, so callers may
 * set and read them in any order. Only lock forwards to another field, and toString reads just
 * stock and sold.
 */
package cn.nornefen.yunsung.entity

import java.io.Serializable
import java.util.ArrayList

class ColorSize : Serializable {
    var id: Int? = null
    var cid: Int? = null
    var szid: Int? = null
    var incount: Int? = null
    var outcount: Int? = null
    var chooseProm: PromEntity? = null // 商品选择中选择的促销
    var replenish: Int? = null
    var barcode: String? = null
    var sizename: String? = null
    var sizecode: String? = null
    var priceC: String? = null
    var cnum: String? = null
    var sold: String? = null // sold 已售
    var soldout: String? = null
    var tempGuide: VipEntity? = null // 商品选择中选择的导购参数
    var isCheckNum: Int = 0 //是否选中加号或者减号(购物车的商品数量)，默认0 未选中
    var price: String? = null // 不可修改
    var tempPrice: String? = null // 可以修改
    var retailprice: String? = null // 零售价
    var priceType: String? = null// 可手输的价格:零售价或成本价
    var guide: VipEntity? = null
    var currentProm: PromEntity? = null // 商品详情中选择的促销

    /**
     * wholein
     * wholeout
     * 批发仓
     */
    var wholein: String? = null
    var wholeout: String? = null
    var num: Int? = 0
    /**
     * 此vpoint为导购分成中的 商品折扣率或分成率
     */
    var vpoint: Double = 0.0
    /**
     * 零售积分(数量)
     */
    var accpoint: Int? = null

    var retailpriceb: String? = null
    var curcost: String? = null
    var sid: Int? = null
    var tempProm: PromEntity? = null // 临时商品优惠卷，用于临时储存促销
    var tempDiscount: Double = 0.0// 临时折扣，用于临时储存折扣
    var discount: Double = 0.0 // 不可修改的折扣
    /**
     * isLock
     */
    var isLock: Boolean = false
    /** isLock 的另一个名字 */
    var lock: Boolean
        /**
         * lock keeps no state of its own and both accessors forward to isLock. The JVM names are
         * changed because isLock already generates setLock, so a default setter here would clash
         * with it.
         */
        @JvmName("getLockAlias") get() = isLock
        @JvmName("setLockAlias") set(value) { isLock = value }
    var tempIsLock: Boolean = false

    var permoney: Double = 0.0//单品满赠返现
    var reMoney: Double = 0.0//满返现
    var cardMoney: Double = 0.0//办卡返现
    var voucherMoney: Double = 0.0//立减卷返现
    /*
    * 0-所有
    * 1-金额促销
    * 2-满赠
    * 3-第n件m折
    * 4-套装
    * 5-单件
    * */
    var mType: Int = 0

    /**
     * The no-argument constructor leaves every property at its declared default: nullable fields
     * start null, doubles start at 0.0 and money starts as "0.00".
     */
    constructor()
    var goodsIndex: Int = 0// 当前类型商品的index
    var selectProm: ArrayList<PromEntity>? = null // 商品选择中选择的促销
    var prom: ArrayList<PromEntity>? = null //可用的促销
    /**
     * prom and selectProm start null, but sortProm and fitProm start as empty lists. Callers can
     * add to these two without a null check unless something sets them to null.
     */
    var sortProm: ArrayList<PromEntity>? = ArrayList() //通过select计算后可用的促销
    var fitProm: ArrayList<PromEntity>? = ArrayList() // 符合条件的促销
    /**
     * 商品类型标签
     * */
    var type = 0
    var stock: String? = null

    /**
     * phis & trans
     */
    var phis: String? = null
    //调拨仓
    var trans: String? = null
    //是否选中(调拨仓，移动仓库将部分)默认不选中
    var isCheck: Boolean = false 
    var sname: String? = null
    var commname: String? = null
    var colorname: String? = null
    var commcode: String? = null
    var citem: String? = null
    var cname: String? = null
    var money: String = "0.00"
    var tempMoney: String? = "0.00"

    /**
     * Joins stock and sold with two dashes, so stock "12" and sold "3" give "12--3"; a null field
     * prints as "null".
     */
    override fun toString(): String {
        return "$stock--$sold"
    }

}
