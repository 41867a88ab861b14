/*
 * Serializable record for both charge rules and member charge rows, filled from JSON by one of two
 * parsers that write mostly separate field groups. setJs fills the rule fields and setJsVipCharge
 * fills the per-member fields. Both write operator and gift, so calling both keeps the later
 * call's values. Neither parser touches isSelect or expand, which keep their defaults.
 */
package cn.nornefen.yunsung.entity

import java.io.Serializable
import org.json.JSONObject

class ChargeEntity : Serializable {
    var id: Int? = null
    var rulename: String? = null
    var gname: String? = null
    var charge: String? = null
    var gift: String? = null
    var per: String? = null
    var enddate: String? = null
    var stdate: String? = null
    var voucher: Int? = null
    var vnum: Int? = null
    var status: Int? = null
    var cnt: Int? = null
    var ctime: String? = null
    var operator: String? = null
    var voucherName: String? = null
    var mgroup: Int? = null


    var nickname: String? = null
    var account: String? = null
    var htime: String? = null
    var turnover: String? = null
    var balance: String? = null
    var award: String? = null
    var voucherString: String? = null
    var stname: String? = null
    var cash: String? = null
    var wechat: String? = null
    var alipay: String? = null
    var pos: String? = null


    var isSelect: Boolean = false

    var expand: Boolean = false

    /**
     * Every key except voucherName is required: getInt or getString throws JSONException when a
     * key is missing, so one absent field stops the parse after earlier fields were already
     * written.
     */
    fun setJs(jb: JSONObject) {
        id = jb.getInt("id")
        rulename = jb.getString("rulename")
        gname = jb.getString("gname")
        charge = jb.getString("charge")
        gift = jb.getString("gift")
        per = jb.getString("per")
        voucher = jb.getInt("voucher")
        vnum = jb.getInt("vnum")
        status = jb.getInt("status")
        operator = jb.getString("operator")
        // A missing or unreadable voucherName becomes an empty string instead of failing the
        // parse.
        voucherName = try {
            jb.getString("voucherName")
        } catch (e: Exception) {
            ""
        }
        ctime = jb.getString("ctime")
        stdate = jb.getString("stdate")
        enddate = jb.getString("enddate")
        cnt = jb.getInt("cnt")
        mgroup = jb.getInt("mgroup")
    }

    /**
     * The JSON key voucher is read as text into voucherString, leaving the numeric voucher field
     * from setJs untouched.
     */
    fun setJsVipCharge(js: JSONObject) {
        nickname = js.getString("nickname")
        account = js.getString("account")
        htime = js.getString("htime")
        turnover = js.getString("turnover")
        balance = js.getString("balance")
        operator = js.getString("operator")
        gift = js.getString("gift")
        award = js.getString("award")
        voucherString = js.getString("voucher")
        stname = js.getString("stname")
        cash = js.getString("cash")
        wechat = js.getString("wechat")
        alipay = js.getString("alipay")
        pos = js.getString("pos")
    }
}
