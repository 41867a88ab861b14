/*
 * Holds one selectable text option, such as a season or year entry.
 */
package cn.nornefen.yunsung.entity

import java.io.Serializable

class StringItem : Serializable {

    var range         : Int     = 0
    var seasonval     : String? = null
    var stringName    : String? = null
    var addConnect    : String  = ""
    var isSelect      : Boolean = false
}
