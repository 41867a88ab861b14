/*
 * Static helpers for goods screens: price arithmetic over ColorSize and PromEntity, StringBuilder
 * editing, a timestamped external-storage path, and adding the user's company or account to xUtils
 * request bodies. Several names are aliases that forward to one body. Most helpers use !! on
 * entity fields, so a null field throws NullPointerException.
 */
package app.request

import android.os.Environment
import android.text.TextUtils
import android.widget.EditText
import cn.nornefen.yunsung.entity.ColorSize
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.PromEntity
import cn.nornefen.yunsung.entity.SortEntity
import cn.nornefen.yunsung.entity.User
import org.xutils.http.RequestParams

/** 商品价格与请求参数的小工具（调用处写作 GoodsUtils.x） */
object GoodsUtils {

// region 价格计算
// 前两个参数不参与计算
fun product(first: Double, second: Double, count: Double, price: Double): Double {
    // Example: product(0.0, 0.0, 3.0, 12.5) returns 37.5.
    return count * price
}

fun parsePrice(item: ColorSize): Double {
    // price must be non-null. parsePriceC and parseRefer follow the same rule for priceC and
    // refer.
    return item.price!!.toDouble()
}

fun parsePriceC(item: ColorSize): Double {
    return item.priceC!!.toDouble()
}

fun parseRefer(promo: PromEntity): Double {
    return promo.refer!!.toDouble()
}

fun getPromCount(ctj: ColorSize): Int {
    return ctj.prom!!.size
}

@JvmStatic
fun scaleOffset(value: Float, something: Float, scale: Float, offset: Float): Float {
    // scaleOffset(5f, 2f, 3f, 1f) = (5 - 2) * 3 + 1 = 10f.
    return (value - something) * scale + offset
}
// endregion

// region 通用方法
fun remainingLength(s: StringBuilder, len: Int): Int {
    return s.toString().length - len
}

fun replaceTail(s: StringBuilder, start: Int, appending: String, count: Int): Int {
    // Example: s = "abcdef", start 2, appending "XY" and count 1 leave s as "abXY" and return 3.
    s.delete(start, s.toString().length)
    s.append(appending)
    return s.toString().length - count
}

fun getPromAt(ctj: ColorSize, position: Int): PromEntity {
    return ctj.prom!![position]
}
fun promAt(ctj: ColorSize, position: Int): PromEntity = getPromAt(ctj, position)
fun promCount(ctj: ColorSize): Int = getPromCount(ctj)

fun getItemAt(parent: GoodsEntity, position: Int): ColorSize {
    return parent.item!![position]
}
fun getColorSize(parent: GoodsEntity, position: Int): ColorSize = getItemAt(parent, position)

fun substringRange(str: String, skipBefore: String, s: StringBuilder, removeAfter: Int, startIndex: Int, skipAfter: String): String {
    // The end index is s's length minus removeAfter, and it is applied to str. For example, str
    // "abcdefgh", an s of length 6, removeAfter 1 and startIndex 2 give "cde". An end past str's
    // length throws.
    return str.substring(startIndex, s.toString().length - removeAfter)
}

@JvmStatic
fun buildFilePath(s: StringBuilder, sep: Char, suffix: String): String {
    // Appends to whatever s already holds. With sep '/' and suffix ".jpg", the added tail is
    // /<current millis>.jpg.
    s.append(Environment.getExternalStorageDirectory().path)
    s.append(sep)
    s.append(System.currentTimeMillis())
    s.append(suffix)
    return s.toString()
}

fun buildMediaPath(s: StringBuilder, sep: Char, suffix: String): String = buildFilePath(s, sep, suffix)

fun appendIntAndChar(s: StringBuilder, value: Int, sep: Char): String {
    s.append(value)
    s.append(sep)
    return s.toString()
}

fun newStringBuilder(str: String): StringBuilder {
    return StringBuilder().append(str)
}

fun appendSortId(sub: SortEntity, r: StringBuilder, sep: Char, target: StringBuilder) {
    r.append(sub.id)
    r.append(sep)
    // The whole of r is appended to target on each call, so a reused r repeats earlier ids in
    // target.
    target.append(r.toString())
}

fun addCompanyParam(user: User?, params: RequestParams, key: String) {
    // user must be non-null. The three aliases below forward here.
    params.addBodyParameter(key, user!!.company.toString())
}
fun addCompanyParameter(user: User?, params: RequestParams, key: String) = addCompanyParam(user, params, key)
fun addComParam(user: User?, params: RequestParams, key: String) = addCompanyParam(user, params, key)
fun addUserParams(user: User?, params: RequestParams, key: String) = addCompanyParam(user, params, key)
fun addAccountParameter(user: User?, params: RequestParams, key: String) {
    params.addBodyParameter(key, user!!.account)
}

fun concat(start: String, append: String): String {
    return start + append
}

fun appendFormatted(keysTj: Array<Any?>, event: Int, formatKey: String, stringBuilder: String, entry: StringBuilder) {
    // copyOf(event) trims keysTj to event elements or pads it with nulls. For example, keys [a, b,
    // c] with event 2 are formatted with a and b only.
    entry.append(String.format(formatKey, *keysTj.copyOf(event)))
}

fun isTextEmpty(code: EditText): Boolean {
    return TextUtils.isEmpty(code.text.toString())
}
// endregion
}
