/*
 * Holds one message's fields as a Serializable object, created either empty or with its content,
 * img, avt and pics values.
 */
package cn.nornefen.yunsung.entity

import android.graphics.Bitmap

import java.io.Serializable

class MessageEntity : Serializable {

    var id: Int? = null
    var msgid: Int? = null
    var title: String? = null
    var link: String? = null
    var mtype: String? = null
    var sendtime: String? = null
    var status: String? = null
    var image: String? = null
    var operator: String? = null
    var isCollect: Boolean = false
    /**
     * Marked transient, so Java serialization skips the Bitmap and a deserialized copy has bitmap
     * null.
     */
    @Transient
    var bitmap: Bitmap? = null

    constructor()

    var content: String? = null
    var img: Int? = null
    var avt: String? = null
    var pics: String? = null

    constructor(content: String?, img: Int?, avt: String?, pics: String) {
        this.content = content
        this.img = img
        this.avt = avt
        this.pics = pics
    }

}
