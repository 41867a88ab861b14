/*
 * Holds one bill record as a serializable mutable bean and fills part of it from a JSON object.
 * setJsObject copies a fixed set of keys into the matching properties. Every other property keeps
 * its default, mostly null and a few empty strings, until it is set directly. The call stops at
 * the first key that fails to read, so properties copied before that point stay changed and later
 * ones keep their old values.
 */
package cn.nornefen.yunsung.entity

import java.io.Serializable

import org.json.JSONException
import org.json.JSONObject

class InStoreEntity : Serializable {

    var id: Int? = null
    var bstatus: Int? = null
    var stname: String? = null
    var shopname: String? = null
    var wholeno: String? = null
    var billno: String? = null
    var cusname: String? = null
    var num: Int? = null
    var money: String? = null
    var cusstore: String? = null
    var guide: String? = null
    var guideName: String? = null
    var consignorName: String? = null
    var consignor: String? = null
    var operator: String? = null
    var cash: String? = null
    var bcard: String? = null
    var wechat: String? = null
    var alipay: String? = null
    var bargain: String? = null
    var credit: String? = null
    var outmoney: String? = null
    var fee: String? = null
    var feermk: String? = null
    var ctime: String? = null
    /**
     * atime, oper_create and oper_audit default to empty strings rather than null, and setJsObject
     * never writes them.
     */
    var atime: String? = ""
    var oper_create: String? = ""
    var oper_audit: String? = ""
    var shop: Int? = null
    var shopContact: String? = null
    var cost: String? = null
    var discount: String? = null


    var barcode: String? = null
    var dtime: String? = null
    var pa: String? = null
    var pb: String? = null
    var pay: String? = null
    var credithis: String? = null
    var contactat: String? = null
    var instore: Int? = null
    var outstore: Int? = null

    var customer: Int? = null
    var company: Int? = null
    var outstock: Int? = null
    var addr: String? = null


    var sum: Int? = null
    var supname: String? = null
    var rp: String? = null
    var retail: String? = null
    var referprice: Int? = null
    var store: Int? = null

    var aout: Int? = null
    var ain: Int? = null

    /**
     * These four remark and store strings also start empty and are not filled from JSON.
     */
    var billrmk: String? = ""
    var auditrmk: String? = ""
    var storein: String? = ""
    var storeout: String? = ""

    var billsource: Int? = null

    var wbalance: String? = null
    var retailP: String? = null //默认为零售价 用户可输入最终价格
    var remark: String? = null// 是反馈的详细信息内容
    var status: String? = null

    @Throws(JSONException::class)
    fun setJsObject(js: JSONObject) {
        id = js.getInt("id")
        bstatus = js.getInt("bstatus")
        stname = js.getString("stname")
        wholeno = js.getString("wholeno")
        cusname = js.getString("cusname")
        val s = js.getString("num")
        num = Integer.parseInt(s)
        money = js.getString("money")
        cusstore = js.getString("cusstore")
        guide = js.getString("guide")
        consignor = js.getString("consignor")
        cash = js.getString("cash")

        bcard = js.getString("bcard")
        wechat = js.getString("wechat")
        alipay = js.getString("alipay")
        bargain = js.getString("bargain")
        credit = js.getString("credit")

        fee = js.getString("fee")
        feermk = js.getString("feermk")
        ctime = js.getString("ctime")

        dtime = js.getString("dtime")

        // shop and store are read last with getInt, so they change only if every earlier key was
        // read successfully.
        shop = js.getInt("shop")
        store = js.getInt("store")
    }
}
