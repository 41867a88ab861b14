/*
 * Holds receipt totals for a sales summary. Counts are stored as numbers and amounts as strings;
 * most amounts default to "0.00", while money and sold start null.
 */
package cn.nornefen.yunsung.entity

import java.io.Serializable

class State : Serializable {
    // 小票张数
    var bill          : Int?      = null
    // 小票数量
    var num           : Int       = 0
    // 小票金额
    var money         : String?   = null
    var sold          : String?   = null
    /** 零售价 */
    var retail        : String    = "0.00"
    /** 折后总价格 */
    var discountMoney : String    = "0.00"
    /** 持卡金额 */
    var cardMoney     : String    = "0.00"
    /** 代金券扣费 */
    var voucher       : String    = "0.00"
    /** 实收金额 */
    var realMoney     : String    = "0.00"
}
