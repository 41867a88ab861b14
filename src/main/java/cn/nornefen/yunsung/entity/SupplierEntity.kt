/*
 * Holds one supplier or customer record as nullable, mutable properties. An instance is built with
 * one of three constructors or filled from a server JSON object by setJsFile. Any property that
 * neither a constructor nor setJsFile sets keeps its declared default, which for most properties
 * is null. Because the class is Serializable, Java serialization writes every property, including
 * the item list.
 */
package cn.nornefen.yunsung.entity

import android.text.TextUtils

import java.io.Serializable
import java.util.ArrayList

import org.json.JSONObject

class SupplierEntity : Serializable {

    var id: Int? = null
    /**
     * This default label stays in place unless the two-argument constructor overwrites it. The
     * other constructors and setJsFile never change it.
     */
    var supname: String? = "全部供货商"
    var scusna: String? = null
    var company: Int? = null
    var cusname: String? = null
    var customer: Int? = null
    var shopname: String? = null
    var contact: String? = null
    var contactat: String? = null
    var credit: String? = null
    var creditPercent: String? = null
    var wbalance: String? = null
    var shopWbalance: String? = null
    var shopCredit: String? = null
    var shopCreadit: String? = null
    var discount: String? = null
    var shopContact: String? = null
    var outstock: Int? = null
    var outmoney: String? = null
    var restock: Int? = null
    var credithis: String? = null
    var province: String? = null
    var city: String? = null
    var district: String? = null
    var bills: String? = null
    var turnover: String? = null
    var addr: String? = null
    var latitude: String? = null
    var longitude: String? = null
    var auditor: String? = null
    var clevel: Int? = null
    var operator: Int? = null
    var operatorAct: String? = null
    var operatorName: String? = null
    var promoter: Int? = null
    var promoterAct: String? = null
    var promoterName: String? = null
    var stname: String? = null
    /**
     * Serializing this entity also writes this list, so a non-null list needs GoodsEntity to be
     * Serializable, or a NotSerializableException is thrown.
     */
    var item: ArrayList<GoodsEntity>? = null
    var amount: Int? = null
    var summary: String? = null
    var remark: String? = null
    var jtime: String? = null
    var ctime: String? = null
    var ftime: String? = null
    var weight: Int? = null
    var shop: Int? = null
    var cnt: Int? = null
    var num: String? = null
    var volume: String? = null
    var curpurchase: String? = null
    var lastpurchase: String? = null
    var supportman: String? = null
    var pycode: String? = null
    var supcode: String? = null
    var supid: Int? = null
    var sup: String? = null
    var tdate: String? = null
    var outnum: String? = null
    var profit: String? = null
    var relatedentity: Int? = null
    var IDcard: String? = null
    var billno: String? = null
    var atime: String? = null
    var billtype: String? = null
    var account: String? = null
    var nickname: String? = null
    var status: String? = null
    /**
     * A non-null flag that starts false; nothing in this class changes it.
     */
    var isShow: Boolean = false

    /**
     * Builds a minimal entry holding only an id and a name, with every other property at its
     * default.
     */
    constructor(id: Int?, supName: String?) {
        this.id = id
        this.supname = supName
    }

    /**
     * Sets only the account, nickname and id, so supname keeps its default label.
     */
    constructor(account: String?, nickname: String?, id: Int?) {
        this.account = account
        this.nickname = nickname
        this.id = id
    }

    // Default entry stands for "all suppliers"
    constructor() {
        this.id = -1
    }

    /**
     * Copies a fixed set of keys into the matching properties. Each getInt or getString call
     * throws JSONException when its key is absent or cannot be coerced. Because the assignments
     * run in order, a throw leaves the earlier fields overwritten and the later ones unchanged.
     * Properties this method never reads, such as contact and supname, keep their current values.
     */
    fun setJsFile(json: JSONObject) {
        this.id = json.getInt("id")
        this.company = json.getInt("company")
        this.cusname = json.getString("cusname")
        this.customer = json.getInt("customer")
        this.shopname = json.getString("shopname")
        this.contactat = json.getString("contactat")
        this.credit = json.getString("credit")
        this.wbalance = json.getString("wbalance")
        this.discount = json.getString("discount")
        this.outstock = json.getInt("outstock")
        this.outmoney = json.getString("outmoney")
        this.restock = json.getInt("restock")
        this.province = json.getString("province")
        this.city = json.getString("city")
        this.district = json.getString("district")
        this.addr = json.getString("addr")
        this.latitude = json.getString("latitude")
        this.longitude = json.getString("longitude")
        // An empty operator string becomes -1. Otherwise the text must parse as an integer, so
        // "12" gives 12, while "abc" throws NumberFormatException out of this method.
        this.operator = if (TextUtils.isEmpty(json.getString("operator"))) -1 else json.getString("operator").toInt()
        this.jtime = json.getString("jtime")
        this.remark = json.getString("remark")
        this.weight = json.getInt("weight")
        // Any failure while reading relatedentity, including a missing key, falls back to 1
        // instead of aborting the parse.
        this.relatedentity = try {
            json.getInt("relatedentity")
        } catch (e: Exception) {
            1
        }

        // Unlike relatedentity, a missing promoter or pycode still throws, after every earlier
        // field has already been assigned.
        this.promoter = json.getInt("promoter")
        this.pycode = json.getString("pycode")
    }

}
