/*
 * A mutable, Serializable holder for goods records, with mostly nullable fields that start as null
 * and are filled piecemeal. setJsRecord is the only logic: it copies a fixed set of keys from a
 * JSONObject and then works out a quantity and an amount from them. It also carries selection and
 * editing state (isSelect and its select alias, selecItem, selectNum, isEditOver), which starts at
 * non-null defaults rather than null.
 */
package cn.nornefen.yunsung.entity

import java.io.Serializable
import org.json.JSONObject

class GoodsEntity : Serializable {
    var sid: Int? = null
    var curstock: Int? = null
    var cursold: Int? = null
    var curpoint: String? = null
    var curcost: String? = null
    var incount: Int? = null
    var outcount: Int? = null
    var replenish: Int? = null
    var profitorloss: Int? = null
    var instock: String? = null
    var sold: String? = null
    var item: ArrayList<ColorSize>? = null
    var items: String? = null
    var item2: ArrayList<ColorSize>? = null
    var cusname: String? = null
    var id: Int? = null
    var comgroup: Int? = null
    var newadd: String? = null
    var gname: String? = null
    var remark: String? = null
    var commcode: String? = null
    var newid: String? = null
    var commname: String? = null
    var price: String? = null
    var retailprice: String? = null
    var retailpriceb: String? = null
    var phis: String? = null
    var customerID: Int? = null
    var ismissed: Int? = null
    var exist: String? = null
    var shop: Int? = null
    var shopname: String? = null
    var wholeout: String? = null
    var operator: String? = null
    var cyear: Int? = null
    var image: String? = null
    var store: String? = null
    var storeID: Int? = null
    var stock: String? = null
    var stocknum: Int? = null
    var bill: Int? = null
    var citem: Int? = null
    var supplierid: Int? = null
    var suppliername: String? = null
    var nickname: String? = null
    var key: String? = null
    var kval: String? = null
    var type: Int? = null
    var member: String? = null
    var rpval: String? = null
    var vp: String? = null
    var wtype: String? = null
    var uoperator: String? = null
    var bills: Int? = null
    var tprice: String? = null
    var pa: String? = null
    var pb: String? = null
    var sort: String? = null
    var sortid: Int? = null
    var vb: String? = null
    var va: String? = null
    var sortname: String? = null
    var ptype: String? = null
    var fillerid: Int? = null
    var fillername: String? = null
    var liningid: Int? = null
    var liningname: String? = null
    var wid: Int? = null
    var diffday: Int? = null
    var cmsrate: String? = null
    var feermk: String? = null
    var prom: ArrayList<PromEntity>? = null
    var company: Int? = null
    /**
     * Unlike most fields here, season and gender start non-null, so readers get "" and "All" until
     * something assigns them.
     */
    var season: String? = ""
    var gender: String? = "All"
    var moneyRetail: String? = null
    var moneyWhole: String? = null
    var contactat: String? = null
    var customer: Int? = null
    var numRetail: String? = null
    var numWhole: String? = null
    var numTotal: String? = null
    var nums: Int? = null
    var num: String? = null
    var moneyTotal: String? = null
    var smoney: String? = null
    var eware: String? = null


    var discount: String? = null
    var rawcode: String? = null
    var gift: String? = null
    var topsortid: Int? = null
    var fabricname: String? = null
    var cnum: Int? = null
    var cdate: String? = null
    var ctime: String? = null
    var subsortid: Int? = null
    var brandid: Int? = null
    var topsort: String? = null
    var utime: String? = null
    var colors: String? = null
    var money: String? = null
    var sizes: String? = null
    var fee: String? = null
    var status: String? = null
    var fabricid: Int? = null
    var stname: String? = null
    var cost: String? = null
    var barcode: String? = null
    var guide: String? = null
    var wbalance: String? = null
    var date: String? = null
    var stime: String? = null
    var credit: String? = null
    var billno: String? = null
    var turnover: String? = null
    var wholein: String? = null
    var number: Int? = null
    var brandname: String? = null
    var account: String? = null
    var wholeno: String? = null
    var rcomm: Int? = null
    var billnum: Int? = null
    var priceType: String? = null
    var profit: String? = null

    var colorname: String? = null
    var sizename: String? = null
    var toAdd: Int? = null
    var statDate: String? = null
    var pr: String? = null
    var rp: String? = null

    var isSelect: Boolean = false
    /** isSelect 的另一个名字 */
    var select: Boolean
        /**
         * The JvmName renames are required: both isSelect and select would otherwise compile to a
         * JVM setter named setSelect, which is a platform declaration clash.
         */
        @JvmName("getSelectAlias") get() = isSelect
        @JvmName("setSelectAlias") set(value) { isSelect = value }
    var selectType = 34
    /**
     * Starts as an empty list, never null, so callers can add to it without a null check.
     */
    var selecItem: ArrayList<ColorSize> = ArrayList()
    var selectNum: Int = 0

    var isEditOver = true
    var isFirstNotice = true
    var range: Int = 0
    var bottomStock: String? = null
    var bottomSold: String? = null

    var subsort: String? = null
    var secsort: String? = null
    var secsortid: Int? = null
    var pmtype: Int? = null

    var gSts: Int = 0
    var tag: String? = null
    var inNum: Int = 0


    // Fills the entity from a record object; the amount is price times quantity
    fun setJsRecord(jb: JSONObject) {
        // org.json getInt and getString throw when a key is missing or has the wrong type. Only
        // pmtype and phis catch this, so a failure elsewhere stops the method and leaves the
        // fields assigned before it already changed.
        id = jb.getInt("id")
        // The integer "item" value is stored as its decimal text in items, not in item, which
        // holds a ColorSize list.
        items = String.format("%d", jb.getInt("item"))
        image = jb.getString("image")
        commcode = jb.getString("commcode")
        // Only ASCII spaces are removed, wherever they occur, so "Red Coat" becomes "RedCoat".
        commname = jb.getString("commname").replace(" ", "")
        colorname = jb.getString("colorname").replace(" ", "")
        sizename = jb.getString("sizename").replace(" ", "")
        // num must be set first because cnum and money below are derived from it.
        num = String.format("%d", jb.getInt("num")).replace(" ", "")
        price = jb.getString("price")
        retailprice = jb.getString("retailprice")
        retailpriceb = jb.getString("retailpriceb")
        // Any exception, such as a missing or non-integer pmtype, gives pmtype the value 1.
        pmtype = try {
            jb.getInt("pmtype")
        } catch (e: Exception) {
            1
        }
        curstock = jb.getInt("curstock")
        cost = jb.getString("cost")
        // A missing phis becomes the text "0.00" instead of failing the whole fill.
        phis = try {
            jb.getString("phis")
        } catch (e: Exception) {
            "0.00"
        }
        // This parses num back into an Int, so cnum always equals the "num" value from the record.
        cnum = num!!.toInt()
        // The result is the default Double text, not money formatted to two places: price "12.50"
        // and num 3 give "37.5". A non-numeric price throws NumberFormatException, leaving money
        // unset.
        money = (price!!.toDouble() * cnum!!.toDouble()).toString()
    }
}
