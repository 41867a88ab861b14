/*
 * Holds one category node, with its own name and code, a parent link and a group. setJsonObject
 * fills seven fields from server JSON. sortcode, range, weight, addConnect and isSelect are left
 * for callers to set.
 */
package cn.nornefen.yunsung.entity

import java.io.Serializable

import org.json.JSONException
import org.json.JSONObject

class SortEntity() : Serializable {

    constructor(id: Int?, sortname: String?): this() {
        this.id       = id
        this.sortname = sortname
    }

    var id          : Int?  = null
    // 种类名字 (sortname)
    var sortname    : String? = null
    // 种类code (sortcode)
    var sortcode    : String? = null
    // 父级种类ID (uppersort)
    var uppersort   : Int?  = null
    // 父级种类名字 (uppername)
    var uppername   : String? = null
    // 分组 (comgroup or gname)
    var comgroup    : Int?  = null
    var gname       : String? = null
    var range       : Int   = 0
    var weight      : Int?  = null
    var sortlevel   : String? = null
    var addConnect  : String = ""
    var isSelect    : Boolean = false
    /**
     * getInt and getString throw JSONException when a key is missing or cannot be coerced. Fields
     * assigned before the failing key keep their new values.
     */
    @Throws(JSONException::class)
    fun setJsonObject(jb: JSONObject) {
        id        = jb.getInt("id")
        sortlevel = jb.getString("sortlevel")
        sortname  = jb.getString("sortname")
        comgroup  = jb.getInt("comgroup")
        uppersort = jb.getInt("uppersort")
        gname     = jb.getString("gname")
        uppername = jb.getString("uppername")
    }

    override fun toString(): String {
        // Null fields print as "null".
        return "$id----$sortlevel---$sortname-----$comgroup------$gname-------$uppername-----$uppersort"
    }

}
