/*
 * Holds one rule row of three string values with an id, built directly or from a JSONObject.
 */
package cn.nornefen.yunsung.entity

import java.io.Serializable

import org.json.JSONObject

class RulerEntity : Serializable {

    var id: Int? = null
    var value1: String? = null//价钱
    var value2: String? = null //比较
    var value3: String? = null //名称

    var currentValue: Double = 0.0 //实际价钱（存入计算）

    constructor()

    constructor(id: Int?, value1: String?, value2: String?, value3: String?) {
        this.value1 = value1
        this.value2 = value2
        this.value3 = value3
        this.id = id
    }

    /**
     * The id comes from the argument, not the JSON, and a missing value1, value2 or value3 makes
     * getString throw. No constructor sets currentValue, so it starts at 0.0.
     */
    constructor(id: Int?, jsonObject: JSONObject) {
        this.value1 = jsonObject.getString("value1")
        this.value2 = jsonObject.getString("value2")
        this.value3 = jsonObject.getString("value3")
        this.id = id
    }

}
