/*
 * Describes one stocktaking scope: raw comma-separated filter values, their display names, the
 * option lists to choose from and the currently chosen entities. Two label builders read different
 * inputs: toList reads the chosen entities (eCode, eYr, and so on), while toName reads the raw
 * string fields and nameCode. isSameScale compares two scopes using only the raw fields, nameCode
 * and store.
 */
package cn.nornefen.yunsung.entity

import android.text.TextUtils
import app.util.AppPrefs
import java.io.Serializable

class ScaleItem : Serializable {

    var cscale       : String? = null
    var season       : String? = null
    var cyear        : String? = null
    var topsort      : String? = null
    var secsort      : String? = null
    var subsort      : String? = null
    var brand        : String? = null
    var store        : Int?    = null
    var stname       : String? = null
    var seasonName   : String? = null
    var cyearName    : String? = null
    var topsortname  : String? = null
    var secsortname  : String? = null
    var subsortname  : String? = null
    var brandname    : String? = null
    var brdList      : ArrayList<Brand>? = null
    var topList      : ArrayList<SortEntity>? = null
    var secList      : ArrayList<SortEntity>? = null
    var subList      : ArrayList<SortEntity>? = null
    var seaList      : ArrayList<StringItem>? = null
    var yrList       : ArrayList<StringItem>? = null
    var codeList     : ArrayList<GoodsEntity>? = null
    var eBrd         : Brand? = null
    var eTop         : SortEntity? = null
    var eSec         : SortEntity? = null
    var eSub         : SortEntity? = null
    var eCode        : GoodsEntity? = null
    var eSea         : StringItem? = null
    var eYr          : StringItem? = null
    var nameCode     : String? = null // "0": 普通, 其它: 按单款盘点

    /**
     * Builds the label from the chosen entities in a fixed order, with each non-null one becoming
     * a bracketed tag followed by "、". For example, eBrd "A" and eTop "B" give "[品:A]、[一类:B]".
     * With no entities chosen, the label is "[全仓]". The cscale tag keeps its own "、" even when
     * "[全仓]" follows it.
     */
    fun toList(): String {
        val sbList = StringBuilder()
        val txt    = StringBuilder()
        if (!TextUtils.isEmpty(cscale)) txt.append("[$cscale]、")
        if (eCode != null) sbList.append(String.format("[货号:%s]、", eCode!!.commcode))
        if (eYr != null) sbList.append(String.format("[年:%s]、", eYr!!.stringName))
        if (eSea != null) sbList.append(String.format("[季:%s]、", AppPrefs.translateSeasonLabels(eSea!!.stringName ?: "")))
        if (eBrd != null) sbList.append(String.format("[品:%s]、", eBrd!!.brandname))
        if (eTop != null) sbList.append(String.format("[一类:%s]、", eTop!!.sortname))
        if (eSec != null) sbList.append(String.format("[二类:%s]、", eSec!!.sortname))
        if (eSub != null) sbList.append(String.format("[三类:%s]、", eSub!!.sortname))
        val sb = sbList.toString()
        // 去掉末尾的分隔符
        txt.append(if (TextUtils.isEmpty(sb)) "[全仓]"
            else sb.substring(0, sb.length - 1))
        // Both label builders end the result with two spaces.
        txt.append("  ")
        return txt.toString()
    }

    /**
     * Checks nameCode first, so any value other than "0", including null, yields "[按单款盘点]"
     * whatever the other fields hold. An empty cscale or "all" then yields "[全仓]".
     */
    fun toName(): String {
        val sbList = StringBuilder()
        val txt    = StringBuilder()
        val either = if (nameCode != "0") "[按单款盘点]"
        else if (cscale.isNullOrEmpty() || cscale == "all") "[全仓]"
        else {
            // Only "Online" shows as 上架; every other non-empty cscale shows as 下架.
            sbList.append("[${if (cscale == "Online") "上架" else "下架"}]、")
            if (!cyear.isNullOrEmpty()) sbList.append(String.format("[年:%s]、", cyear))
            if (!season.isNullOrEmpty()) sbList.append(String.format("[季:%s]、", AppPrefs.translateSeasonLabels(season!!)))
            if (!brand.isNullOrEmpty()) sbList.append(String.format("[品:%s]、", brand))
            if (!topsort.isNullOrEmpty()) sbList.append(String.format("[一级种类:%s]、", topsort))
            if (!secsort.isNullOrEmpty()) sbList.append(String.format("[二级种类:%s]、", secsort))
            if (!subsort.isNullOrEmpty()) sbList.append(String.format("[三级种类:%s]、", subsort))
            // The scale tag is always appended first, so at least one trailing "、" exists to drop
            // here.
            sbList.toString().substring(0, sbList.length - 1)
        }
        txt.append(either)
        txt.append("  ")
        return txt.toString()
    }

    // 比较两个以逗号分隔的列表是否含有相同的元素
    private fun isSameList(list1: String, list2: String): Boolean {
        if (TextUtils.isEmpty(list1) && TextUtils.isEmpty(list2)) return true
        if (!TextUtils.isEmpty(list1) && !TextUtils.isEmpty(list2)) {
            // Equal string length is a quick pre-check. "1,2" vs "2,1" passes and matches, while
            // "1,2" vs "1,23" fails here.
            if (list1.length != list2.length) return false
            val split = list1.split(",")
            val split2 = list2.split(",")
            if (split.size != split2.size) return false
            for (split1 in split) if (!split2.contains(split1)) return false
            return true
        }
        // Reached when exactly one of the lists is empty.
        return false
    }

    /**
     * Two scopes with nameCode other than "0" always match. If exactly one has "0", they never
     * match. If both have "0", the six filters, cscale and store must all agree.
     */
    fun isSameScale(o: Any?): Boolean {
        if (o == null) return false
        else {
            // A non-null argument that is not a ScaleItem throws ClassCastException here.
            o as ScaleItem
            if (o.nameCode != "0" && nameCode != "0") return true
            return if (o.nameCode == "0" && nameCode == "0")
                // A null field compares as an empty list. Lists compare
                // regardless of element order.
                isSameList(cyear ?: "", o.cyear ?: "")
                        && isSameList(season ?: "", o.season ?: "")
                        && isSameList(topsort ?: "", o.topsort ?: "")
                        && isSameList(secsort ?: "", o.secsort ?: "")
                        && isSameList(subsort ?: "", o.subsort ?: "")
                        && isSameList(brand ?: "", o.brand ?: "")
                        && isSameList(cscale ?: "", o.cscale ?: "")
                        && store == o.store
            else false
        }
    }

}
