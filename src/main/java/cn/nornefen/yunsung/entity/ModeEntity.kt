/*
 * Holds template settings plus the template's identity fields (id, tmplname, weight, company,
 * isdefault). setMode copies only the settings part in from another ModeEntity.
 */
package cn.nornefen.yunsung.entity

import java.io.Serializable

class ModeEntity : Serializable {

    var tips: String? = null
    var local: String? = null
    var phone: Boolean = false
    var contactat: ArrayList<String>? = null
    var bank: ArrayList<BankEntity>? = null
    var mark: String? = null
    var pg: String? = null
    var code: String? = null
    var apay: String? = null
    var wpay: String? = null
    var opay: String? = null
    var apName: String? = null
    var wpName: String? = null
    var opName: String? = null
    var sty: Int? = null
    var stysp: Int? = null
    var stysrt: Int? = null
    var tmplcontent: String? = null
    var id: Int? = null
    var tmplname: String? = null
    var weight: Int? = null
    var customerShop: Int? = null
    var customer: Int? = null
    var company: Int? = null
    var isNew: Int? = null
    var guide: Int? = null
    var welcomes: ArrayList<String>? = null
    var isdefault: Int? = null
    var welcome: String? = null //欢迎语
    var addr: Int? = null
    var pgNum: String? = null
    var defind2: ArrayList<BankEntity>? = null
    /**
     * The setter is renamed on the JVM because the property's default setter, setMode(ModeEntity),
     * would clash with the setMode function below.
     */
    @set:JvmName("setParsedMode") var mode: ModeEntity? = null //tmplcontent parsed

    /**
     * Copies settings from temp but leaves tmplcontent, id, tmplname, weight, company, isdefault
     * and mode unchanged. Lists are assigned by reference, so afterwards this object and temp
     * share the same contactat, bank, welcomes and defind2 lists.
     */
    fun setMode(temp: ModeEntity) {
        tips = temp.tips
        welcome = temp.welcome
        local = temp.local
        phone = temp.phone
        contactat = temp.contactat
        bank = temp.bank
        mark = temp.mark
        pg = temp.pg
        code = temp.code
        apay = temp.apay
        wpay = temp.wpay
        opay = temp.opay
        apName = temp.apName
        wpName = temp.wpName
        opName = temp.opName
        sty = temp.sty
        stysp = temp.stysp
        stysrt = temp.stysrt
        customer = temp.customer
        customerShop = temp.customerShop
        addr = temp.addr
        guide = temp.guide
        welcomes = temp.welcomes
        defind2 = temp.defind2
        // A null isNew becomes 0 and a null pgNum becomes "1", while every other null field is
        // copied as null.
        isNew = temp.isNew ?: 0
        pgNum = temp.pgNum ?: "1"
    }

}
