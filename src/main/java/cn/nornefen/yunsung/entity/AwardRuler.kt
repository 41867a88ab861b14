/*
 * Holds three string values, set directly or from a JSON object in which value1, value2 and value3
 * must all be present, since getString throws otherwise.
 */
package cn.nornefen.yunsung.entity

import org.json.JSONObject

class AwardRuler {
    var value1: String? = null
    var value2: String? = null
    var value3: String? = null

    constructor()

    constructor(value1: String?, value2: String?, value3: String?) {
        this.value1 = value1
        this.value2 = value2
        this.value3 = value3
    }

    constructor(jsonObject: JSONObject) {
        setJS(jsonObject)
    }

    fun setJS(jsonObject: JSONObject) {
        value1 = jsonObject.getString("value1")
        value2 = jsonObject.getString("value2")
        value3 = jsonObject.getString("value3")
    }
}
