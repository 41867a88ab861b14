/*
 * Static helpers, marked JvmStatic so Java callers can call them without the object instance. They
 * read and write EditText, TextView and dialog window values, entity fields, JSON objects and
 * xUtils request parameters. Most dereference their arguments with !!, so a null entity, user,
 * state, dialog or window throws a NullPointerException instead of returning a default. The second
 * block of one-line functions forwards to the first block under the names callers use, so a change
 * in a primary helper also changes every alias that calls it.
 */
package cn.nornefen.yunsung.activity.adapter

import android.app.Dialog
import android.content.Intent
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView

import cn.nornefen.yunsung.entity.ColorSize
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.GoodsGroup
import cn.nornefen.yunsung.entity.InventoryEntity
import cn.nornefen.yunsung.entity.SizeEntity
import cn.nornefen.yunsung.entity.State
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.entity.User

import org.json.JSONException
import org.json.JSONObject
import org.xutils.HttpManager
import org.xutils.http.RequestParams
import org.xutils.x

object AdapterUtils {
    @JvmStatic
    // Callers turn a leading "." into "0." when this holds ("12.5" must stay 12.5).
    fun textMatches(text: EditText, s: String, z: Boolean): Boolean =
        text.text.toString().startsWith(s, z)

    /**
     * Throws on a null entity. A null s matches only a null status.
     */
    @JvmStatic
    fun statusEquals(entity: InventoryEntity?, s: String?): Boolean = entity!!.status == s

    /**
     * The stock text must be a whole number: "3.0" or empty text throws NumberFormatException, and
     * a null stock throws NullPointerException.
     */
    @JvmStatic
    fun getStockInt(size: ColorSize): Int = size.stock!!.toInt()

    /**
     * Copies the user's store into the entity's id. The user must not be null.
     */
    @JvmStatic
    fun setStoreIdFromUser(user: User?, entity: StoreEntity) {
        entity.id = user!!.store
    }

    /**
     * Parses the current field text, so ".5" gives 0.5. Empty text throws NumberFormatException.
     */
    @JvmStatic
    fun parseDouble(text: EditText): Double = text.text.toString().toDouble()

    /**
     * Double.parseDouble throws NumberFormatException when realMoney is not a number, so callers
     * must check the value before calling this.
     */
    @JvmStatic
    fun parseRealMoney(state: State?): Double = java.lang.Double.parseDouble(state!!.realMoney)

    /**
     * Accepts only whole numbers within Int range. "1.5", empty text or "99999999999" throws
     * NumberFormatException.
     */
    @JvmStatic
    fun parseInt(text: EditText?): Int = text!!.text.toString().toInt()

    /**
     * Counts the characters currently in the field.
     */
    @JvmStatic
    fun textLength(text: EditText, s: String): Int = text.text.length

    /**
     * Same parsing rules as getStockInt, applied to cnum.
     */
    @JvmStatic
    fun getCnumInt(size: ColorSize): Int = size.cnum!!.toInt()

    /**
     * Builds an Intent whose action is s and puts a single int extra i under the key s1.
     */
    @JvmStatic
    fun createIntent(s: String, s1: String, i: Int): Intent {
        val intent = Intent(s)
        intent.putExtra(s1, i)
        return intent
    }

    /**
     * Returns the window's live LayoutParams. Edits to them are applied when they are passed back
     * through setWindowAttributes.
     */
    @JvmStatic
    fun getWindowAttributes(dialog: Dialog?): WindowManager.LayoutParams = dialog!!.window!!.attributes

    /**
     * A null currentProm throws. The promotion id itself may still be null.
     */
    @JvmStatic
    fun getCurrentPromId(size: ColorSize): Int? = size.currentProm!!.id

    /**
     * getString throws JSONException when key s is missing, and parseInt throws
     * NumberFormatException on text like "2.0". A successful call never returns null, despite the
     * Int? type.
     */
    @JvmStatic
    @Throws(JSONException::class)
    fun parseJsonInt(json: JSONObject, s: String, s1: String): Int? = Integer.parseInt(json.getString(s))

    /**
     * Indexes the goods' item list. An index outside 0 until size throws
     * IndexOutOfBoundsException, and a null list throws NullPointerException.
     */
    @JvmStatic
    fun getColorSizeItem(entity: GoodsEntity, i: Int, s: String = ""): ColorSize = entity.item!![i]

    /**
     * Appends the sum first, then c and i2, and returns everything in the builder, including
     * earlier text. For example, on an empty builder, i=5, i1=1, c='-' and i2=3 give "6-3".
     */
    @JvmStatic
    fun buildSumString(i: Int, i1: Int, builder: StringBuilder, c: Char, i2: Int): String {
        builder.append(i + i1)
        builder.append(c)
        builder.append(i2)
        return builder.toString()
    }

    /**
     * Throws on a null group.
     */
    @JvmStatic
    fun groupIdString(group: GoodsGroup?): String = group!!.id.toString()

    @JvmStatic
    fun storeIdString(entity: StoreEntity?): String = entity!!.id.toString()

    /**
     * Iterates the goods' own item list, not a copy taken here.
     */
    @JvmStatic
    fun itemIterator(entity: GoodsEntity): Iterator<ColorSize> = entity.item!!.iterator()

    /**
     * os.copyOf(i) keeps the first i arguments and pads with nulls if i exceeds the array size.
     * Those arguments fill format s, and the result is added as body parameter s2. For example,
     * os=["abc"], i=1, s="id=%s" adds s2="id=abc". Returns x.http() so the caller can send the
     * request next.
     */
    @JvmStatic
    fun formatBodyParameterAndGetHttp(os: Array<Any?>, i: Int, s: String, s1: String, params: RequestParams, s2: String): HttpManager {
        val s3 = String.format(s, *os.copyOf(i))
        params.addBodyParameter(s2, s3)
        return x.http()
    }

    /**
     * Assigning the attributes is what makes the window apply them. A null dialog or window
     * throws.
     */
    @JvmStatic
    fun setWindowAttributes(dialog: Dialog?, params: WindowManager.LayoutParams) {
        dialog!!.window!!.attributes = params
    }

    /**
     * Places text1's cursor at the length of text's contents. When both are the same field, this
     * moves the cursor to its end. If text1 is shorter, setSelection throws
     * IndexOutOfBoundsException.
     */
    @JvmStatic
    fun moveSelectionToEnd(text: EditText, text1: EditText) {
        text1.setSelection(text.text.toString().length)
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun putText(text: EditText, json: JSONObject, s: String) {
        // JSONObject.put replaces any existing value under key s.
        json.put(s, text.text.toString())
    }

    @JvmStatic
    fun showGroupName(group: GoodsGroup?, view: TextView) {
        // Throws on a null group.
        view.text = group!!.gname
    }

    /**
     * Appends sizename and c to builder, then copies the whole builder, including earlier text,
     * into builder1. On an empty builder, sizename "M" with ',' adds "M," to builder1.
     */
    @JvmStatic
    fun appendSizeName(entity: SizeEntity, builder: StringBuilder, c: Char, builder1: StringBuilder) {
        builder.append(entity.sizename)
        builder.append(c)
        builder1.append(builder.toString())
    }

    @JvmStatic
    fun showStoreName(entity: StoreEntity?, view: TextView) {
        // Throws on a null entity.
        view.text = entity!!.stname
    }

    @JvmStatic
    fun setStoreNameFromUser(user: User?, entity: StoreEntity) {
        // Copies the user's store name into the entity. The user must not be null.
        entity.stname = user!!.stname
    }

    /**
     * Formats and adds the body parameter exactly as formatBodyParameterAndGetHttp does, but does
     * not return the HTTP manager.
     */
    @JvmStatic
    fun formatBodyParameter(os: Array<Any?>, i: Int, s: String, s1: String, params: RequestParams, s2: String) {
        val s3 = String.format(s, *os.copyOf(i))
        params.addBodyParameter(s2, s3)
    }

    // Always fails with a NullPointerException
    @JvmStatic
    fun failWithClass(i: Int, i1: Int, c: Class<*>) {
        throw NullPointerException()
    }

    // Always fails with a NullPointerException
    @JvmStatic
    fun failWithObject(o: Any?) {
        throw NullPointerException()
    }

    // Always fails with a NullPointerException
    @JvmStatic
    fun failWithObjectAndInts(o: Any?, i: Int, i1: Int, i2: Int) {
        throw NullPointerException()
    }

    // The names below are the same helpers as the callers spell them.
    @JvmStatic fun textContains(text: EditText, s: String, z: Boolean): Boolean = textMatches(text, s, z)
    @JvmStatic fun isStatus(entity: InventoryEntity?, s: String?): Boolean = statusEquals(entity, s)
    @JvmStatic fun getStockNum(size: ColorSize): Int = getStockInt(size)
    @JvmStatic fun setStoreId(user: User?, entity: StoreEntity) = setStoreIdFromUser(user, entity)
    @JvmStatic fun fillStoreId(user: User?, entity: StoreEntity) = setStoreIdFromUser(user, entity)
    @JvmStatic fun getDoubleText(text: EditText): Double = parseDouble(text)
    @JvmStatic fun getRealMoneyValue(state: State?): Double = parseRealMoney(state)
    @JvmStatic fun getIntText(text: EditText?): Int = parseInt(text)
    @JvmStatic fun getTextLength(text: EditText, s: String): Int = textLength(text, s)
    @JvmStatic fun countOf(size: ColorSize): Int = getCnumInt(size)
    /**
     * Despite sharing the name of the ColorSize overload, this one parses the field's text with
     * parseInt, not a cnum value.
     */
    @JvmStatic fun getCnumInt(text: EditText?): Int = parseInt(text)
    /**
     * Not an alias: reads num directly and throws when it is null.
     */
    @JvmStatic fun getSizeNum(size: ColorSize): Int = size.num!!
    @JvmStatic fun createIntentExtra(s: String, s1: String, i: Int): Intent = createIntent(s, s1, i)
    @JvmStatic fun getWindowParams(dialog: Dialog?): WindowManager.LayoutParams = getWindowAttributes(dialog)
    @JvmStatic fun getLayoutParams(dialog: Dialog?): WindowManager.LayoutParams = getWindowAttributes(dialog)
    @JvmStatic fun setWindowParams(dialog: Dialog?, params: WindowManager.LayoutParams) = setWindowAttributes(dialog, params)
    @JvmStatic fun getPromId(size: ColorSize): Int? = getCurrentPromId(size)
    @JvmStatic @Throws(JSONException::class)
    fun getIntFromJson(json: JSONObject, s: String, s1: String): Int? = parseJsonInt(json, s, s1)
    @JvmStatic fun getItem(entity: GoodsEntity, i: Int, s: String): ColorSize = getColorSizeItem(entity, i, s)
    @JvmStatic fun getItemOrEx(entity: GoodsEntity, i: Int, s: String): ColorSize = getColorSizeItem(entity, i, s)
    /**
     * Same result as buildSumString. With i=5, i1=1, c='/' and i2=3 on an empty builder it returns
     * "6/3".
     */
    @JvmStatic fun buildDateText(i: Int, i1: Int, builder: StringBuilder, c: Char, i2: Int): String = buildSumString(i, i1, builder, c, i2)
    @JvmStatic fun getGroupIdString(group: GoodsGroup?): String = groupIdString(group)
    @JvmStatic fun groupIdText(group: GoodsGroup?): String = groupIdString(group)
    @JvmStatic fun getStoreIdString(entity: StoreEntity?): String = storeIdString(entity)
    @JvmStatic fun storeIdText(entity: StoreEntity?): String = storeIdString(entity)
    @JvmStatic fun getStoreParam(entity: StoreEntity?): String = storeIdString(entity)
    @JvmStatic fun getItemIterator(entity: GoodsEntity): Iterator<ColorSize> = itemIterator(entity)
    @JvmStatic fun addFormattedParamAndGetHttp(os: Array<Any?>, i: Int, s: String, s1: String, params: RequestParams, s2: String): HttpManager =
        formatBodyParameterAndGetHttp(os, i, s, s1, params, s2)
    @JvmStatic fun copyCursorPosition(text: EditText, text1: EditText) = moveSelectionToEnd(text, text1)
    @JvmStatic @Throws(JSONException::class)
    fun putTextToJson(text: EditText, json: JSONObject, s: String) = putText(text, json, s)
    @JvmStatic fun setGroupName(group: GoodsGroup?, view: TextView) = showGroupName(group, view)
    @JvmStatic fun appendSize(entity: SizeEntity, builder: StringBuilder, c: Char, builder1: StringBuilder) = appendSizeName(entity, builder, c, builder1)
    @JvmStatic fun setStoreName(entity: StoreEntity?, view: TextView) = showStoreName(entity, view)
    /**
     * The overload is picked by argument types: (StoreEntity, TextView) displays the name, while
     * (User, StoreEntity) copies it into the entity.
     */
    @JvmStatic fun setStoreName(user: User?, entity: StoreEntity) = setStoreNameFromUser(user, entity)
    @JvmStatic fun fillStoreName(user: User?, entity: StoreEntity) = setStoreNameFromUser(user, entity)
    @JvmStatic fun addFormattedParam(os: Array<Any?>, i: Int, s: String, s1: String, params: RequestParams, s2: String) = formatBodyParameter(os, i, s, s1, params, s2)
    @JvmStatic fun addFormatParam(os: Array<Any?>, i: Int, s: String, s1: String, params: RequestParams, s2: String) = formatBodyParameter(os, i, s, s1, params, s2)
    /**
     * Unlike the other formatting aliases, this one also returns the HttpManager, because its
     * expression body returns formatBodyParameterAndGetHttp's result.
     */
    @JvmStatic fun postFormatted(os: Array<Any?>, i: Int, s: String, s1: String, params: RequestParams, s2: String) = formatBodyParameterAndGetHttp(os, i, s, s1, params, s2)
    @JvmStatic fun addFormattedBodyParam(os: Array<Any?>, i: Int, s: String, s1: String, params: RequestParams, s2: String) = formatBodyParameter(os, i, s, s1, params, s2)
}
