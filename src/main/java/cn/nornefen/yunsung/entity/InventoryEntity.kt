/*
 * Holds one inventory record and fills it from a JSONObject through setJs. Fields that setJs does
 * not touch, such as checked, keep their defaults until other code sets them. Because the class is
 * Serializable, every field here is part of its serialized form.
 */
package cn.nornefen.yunsung.entity

import android.text.TextUtils

import java.io.Serializable

import org.json.JSONObject

class InventoryEntity : Serializable {

    var checked: Boolean = false

    var billno: String? = null
    var cknum: String? = null
    var oper_c: String? = null
    var oper_s: String? = null
    var oper_a: String? = null
    var ctime: String? = null
    var atime: String? = null
    var contime: String? = null
    var status: String? = null
    var billrmk: String? = null
    var auditrmk: String? = null
    var id: Int? = null
    var cyear: String? = null
    var season: String? = null
    var topsort: String? = null
    var secsort: String? = null
    var brand: String? = null
    var cscale: String? = null
    var store: Int? = null
    var stname: String? = null
    var subsort: String? = null
    var namedcode: String? = null

    /**
     * The keys billno, cknum, ctime, atime, contime, status, billrmk and id are read without a
     * guard. If any of them is missing, getString or getInt throws and the object is left partly
     * filled, since fields before the failing key are already set. Every other key is optional: a
     * missing or unreadable value falls back to an empty string, to 0 for store, or to "0" for
     * namedcode.
     */
    fun setJs(jb: JSONObject) {
        billno = jb.getString("billno")
        cknum = jb.getString("cknum")
        try {
            oper_c = jb.getString("oper_c")
        } catch (e: Exception) {
            oper_c = ""
        }
        try {
            oper_s = jb.getString("oper_s")
        } catch (e: Exception) {
            oper_s = ""
        }
        try {
            oper_a = jb.getString("oper_a")
        } catch (e: Exception) {
            oper_a = ""
        }
        ctime = jb.getString("ctime")
        atime = jb.getString("atime")
        contime = jb.getString("contime")
        status = jb.getString("status")
        billrmk = jb.getString("billrmk")
        try {
            auditrmk = jb.getString("auditrmk")
        } catch (e: Exception) {
            auditrmk = ""
        }
        id = jb.getInt("id")
        // cyear is read twice, and both an empty value and a missing key end as an empty string.
        cyear = try {
            if (!TextUtils.isEmpty(jb.getString("cyear"))) {
                jb.getString("cyear")
            }else ""
        } catch (e: Exception) {
            ""
        }
        try {
            season = jb.getString("season")
        } catch (e: Exception) {
            season = ""
        }
        try {
            topsort = jb.getString("topsort")
        } catch (e: Exception) {
            topsort = ""
        }
        try {
            secsort = jb.getString("secsort")
        } catch (e: Exception) {
            secsort = ""
        }
        try {
            subsort = jb.getString("subsort")
        } catch (e: Exception) {
            subsort = ""
        }
        try {
            brand = jb.getString("brand")
        } catch (e: Exception) {
            brand = ""
        }
        try {
            cscale = jb.getString("cscale")
        } catch (e: Exception) {
            cscale = ""
        }
        try {
            store = jb.getInt("store")
        } catch (e: Exception) {
            store = 0
        }
        try {
            stname = jb.getString("stname")
        } catch (e: Exception) {
            stname = ""
        }
        try {
            namedcode = jb.getString("namedcode")
        } catch (e: Exception) {
            namedcode = "0"
        }
        // A JSON null reaches getString as the text "null", so these three fields are cleaned
        // afterwards. For example, {"namedcode": null} first yields "null" and then becomes "0",
        // the same as the missing-key default.
        if ("null" == cyear) {
            cyear = ""
        }
        if ("null" == namedcode) {
            namedcode = "0"
        }
        if ("null" == cscale) {
            cscale = ""
        }
    }

}
