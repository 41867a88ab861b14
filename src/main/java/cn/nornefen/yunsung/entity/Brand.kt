/*
 * Serializable brand record; the no-argument constructor builds the 全部品牌 entry with id -1, while
 * the two-argument one sets id and name and leaves the rest at defaults.
 */
package cn.nornefen.yunsung.entity

import java.io.Serializable

class Brand : Serializable {
    var id: Int? = null

    var brandname: String? = null

    var isSelect: Boolean = false

    var gname: String? = null

    var range: Int = 0

    var brandcode: String? = null

    var weight: Int? = null

    var comgroup: Int? = null

    var addConnect: String = ""

    constructor() {
        id = -1
        brandname = "全部品牌"
    }

    constructor(id: Int?, brandname: String?) {
        this.id = id
        this.brandname = brandname
    }
}
