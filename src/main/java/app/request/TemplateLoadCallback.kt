/*
 * Fills the add-goods form from a saved template fetched over the network. onSuccess checks the
 * response's success flag and maps the body to TempMode with Gson. It then parses the first
 * entry's tmplcontent string as a separate JSON object and copies its fields into EditTexts,
 * TextViews and activity fields, ending with activity.rebuildColorSizes. onFinished closes the
 * activity's loading dialog, and onError and onCancelled add nothing, so a failed request only
 * closes the dialog.
 */
package app.request

import android.widget.EditText
import android.widget.TextView
import app.util.AppState
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.goods.ActivityAddGoods
import cn.nornefen.yunsung.entity.Brand
import cn.nornefen.yunsung.entity.Color
import cn.nornefen.yunsung.entity.FBREntity
import cn.nornefen.yunsung.entity.SizeEntity
import cn.nornefen.yunsung.entity.SortEntity
import cn.nornefen.yunsung.entity.SupplierEntity
import cn.nornefen.yunsung.entity.TempMode
import org.json.JSONObject
import org.xutils.common.Callback

/**
 * 模板加载回调
 */
class TemplateLoadCallback(
    private val activity: ActivityAddGoods
) : Callback.CommonCallback<JSONObject> {

    /**
     * getBoolean throws JSONException if the success key is missing. Every later getString and
     * getJSONArray likewise needs its key to be present in the template JSON.
     */
    override fun onSuccess(result: JSONObject) {
        val success = result.getBoolean("success")
        // A false flag skips all parsing and passes the response's msg to
        // activity.handleLoginError.
        if (success) {
            // The whole response is turned back into text and parsed by Gson. The JSONObject
            // itself is used only for the success and msg keys.
            val temp = AppState.gson.fromJson(result.toString(), TempMode::class.java)
            // temp.data must be non-null or !! throws. An empty list leaves the form untouched.
            with(temp.data!!) {
                // 获取成功
                if (size > 0) {
                    // component1() is the list's first element, so only the first template is
                    // applied. org.json's getString returns the text "null" for a JSON null, which
                    // the checks below turn into an empty field.
                    val jb = JSONObject(component1().tmplcontent!!)
                    (activity.findCachedViewById(R.id.goodsNew_code) as EditText).setText(
                            if (jb.getString("commcode") != "null") jb.getString("commcode") else ""
                    )
                    (activity.findCachedViewById(R.id.goodsNew_rawCode) as EditText).setText(
                            if (jb.getString("rawcode") != "null") jb.getString("rawcode") else ""
                    )
                    (activity.findCachedViewById(R.id.goodsNew_name) as EditText).setText(
                            if (jb.getString("commname") != "null") jb.getString("commname") else ""
                    )
                    (activity.findCachedViewById(R.id.goodsNew_mark) as EditText).setText(
                            if (jb.getString("remark") != "null") jb.getString("remark") else ""
                    )
                    (activity.findCachedViewById(R.id.goodsNew_yearTv) as TextView).text = jb.getString("cyear")
                    // season is stored as the raw string and is not shown in any view here. cyear,
                    // just above, also goes to its label without the "null" check.
                    activity.season = jb.getString("season")
                    (activity.findCachedViewById(R.id.goodsNew_cost) as EditText).setText(
                            if (jb.getString("cost") != "null") jb.getString("cost") else ""
                    )
                    (activity.findCachedViewById(R.id.goodsNew_price) as EditText).setText(
                            if (jb.getString("retailprice") != "null") jb.getString("retailprice") else ""
                    )
                    (activity.findCachedViewById(R.id.goodsNew_priceb) as EditText).setText(
                            if (jb.getString("retailpriceb") != "null") jb.getString("retailpriceb") else ""
                    )
                    // gender is stored raw. The label maps "M" to male (男), "F" to female (女), and
                    // any other value, including "null", to all (全部).
                    activity.gender = jb.getString("gender")
                    (activity.findCachedViewById(R.id.goodsNew_sexTv) as TextView).text =
                            when(activity.gender) {
                                "M" -> "男"
                                "F" -> "女"
                                else -> "全部"
                            }
                    // 品牌
                    if (jb.getString("brandid") != "" && jb.getString("brandid") != "null") {
                        // Each lookup block follows one pattern. If the id text is neither empty
                        // nor "null", the entity is built from getIntFromJson and the matching
                        // name key, and its name goes to the label. Otherwise the label is cleared
                        // while the activity field keeps whatever value it had before.
                        activity.brand = Brand(AdapterUtils.getIntFromJson(jb, "brandid", "jb.getString(\"brandid\")"),
                                jb.getString("brandname"))
                        (activity.findCachedViewById(R.id.goodsNew_brandTv) as TextView).text =
                                activity.brand!!.brandname
                    } else {
                        (activity.findCachedViewById(R.id.goodsNew_brandTv) as TextView).text = ""
                    }
                    // 大属性
                    if (jb.getString("topsortid") != "" && jb.getString("topsortid") != "null") {
                        // The three sort levels are checked independently, so a template can set a
                        // lower level without the one above it.
                        activity.topSort = SortEntity(AdapterUtils.getIntFromJson(jb, "topsortid", "jb.getString(\"topsortid\")"),
                                jb.getString("topsort"))
                        (activity.findCachedViewById(R.id.goodsNew_topTv) as TextView).text =
                                activity.topSort!!.sortname
                    } else {
                        (activity.findCachedViewById(R.id.goodsNew_topTv) as TextView).text = ""
                    }
                    // 小属性
                    if (jb.getString("secsortid") != "" && jb.getString("secsortid") != "null") {
                        // The label reads sortname back from the built SortEntity, not the raw
                        // JSON text.
                        activity.secondSort = SortEntity(AdapterUtils.getIntFromJson(jb, "secsortid", "jb.getString(\"secsortid\")"),
                                jb.getString("secsort"))
                        (activity.findCachedViewById(R.id.goodsNew_secTv) as TextView).text =
                                activity.secondSort!!.sortname
                    } else {
                        (activity.findCachedViewById(R.id.goodsNew_secTv) as TextView).text = ""
                    }
                    // 小类
                    if (jb.getString("subsortid") != "" && jb.getString("subsortid") != "null") {
                        activity.subSort = SortEntity(AdapterUtils.getIntFromJson(jb, "subsortid", "jb.getString(\"subsortid\")"),
                                jb.getString("subsort"))
                        (activity.findCachedViewById(R.id.goodsNew_subTv) as TextView).text =
                                activity.subSort!!.sortname
                    } else {
                        (activity.findCachedViewById(R.id.goodsNew_subTv) as TextView).text = ""
                    }
                    // 面料
                    if (jb.getString("fabricid") != "" && jb.getString("fabricid") != "null") {
                        // Fabric, lining and filler all use FBREntity and its fabricname,
                        // differing only in keys and target field.
                        activity.fabric = FBREntity(AdapterUtils.getIntFromJson(jb, "fabricid", "jb.getString(\"fabricid\")"),
                                jb.getString("fabricname"))
                        (activity.findCachedViewById(R.id.goodsNew_fabTv) as TextView).text =
                                activity.fabric!!.fabricname
                    } else {
                        (activity.findCachedViewById(R.id.goodsNew_fabTv) as TextView).text = ""
                    }
                    // 里料
                    if (jb.getString("liningid") != "" && jb.getString("liningid") != "null") {
                        activity.lining = FBREntity(AdapterUtils.getIntFromJson(jb, "liningid", "jb.getString(\"liningid\")"),
                                jb.getString("liningname"))
                        (activity.findCachedViewById(R.id.goodsNew_linTV) as TextView).text =
                                activity.lining!!.fabricname
                    } else {
                        (activity.findCachedViewById(R.id.goodsNew_linTV) as TextView).text = ""
                    }
                    // 填充物
                    if (jb.getString("fillerid") != "" && jb.getString("fillerid") != "null") {
                        activity.filler = FBREntity(AdapterUtils.getIntFromJson(jb, "fillerid", "jb.getString(\"fillerid\")"),
                                jb.getString("fillername"))
                        (activity.findCachedViewById(R.id.goodsNew_filTv) as TextView).text =
                                activity.filler!!.fabricname
                    } else {
                        (activity.findCachedViewById(R.id.goodsNew_filTv) as TextView).text = ""
                    }
                    // 供应商
                    if (jb.getString("supplierid") != "" && jb.getString("supplierid") != "null") {
                        // The supplier label reads supname from the built SupplierEntity.
                        activity.supplier = SupplierEntity(AdapterUtils.getIntFromJson(jb, "supplierid", "jb.getString(\"supplierid\")"),
                                jb.getString("suppliername"))
                        (activity.findCachedViewById(R.id.goodsNew_spTv) as TextView).text =
                                activity.supplier!!.supname
                    } else {
                        (activity.findCachedViewById(R.id.goodsNew_spTv) as TextView).text = ""
                    }
                    // 颜色
                    val colorJA = jb.getJSONArray("colorinfo")
                    // An empty colorinfo array leaves both activity.colors and the color label
                    // untouched.
                    if (colorJA.length() > 0) {
                        for (i in 0 until colorJA.length()) {
                            val obc = colorJA.getJSONObject(i)
                            // Colors are appended to activity.colors without clearing it here, so
                            // the label built below lists every entry the list holds.
                            activity.colors.add(Color(
                                    AdapterUtils.getIntFromJson(obc,
                                            "id",
                                            "obc.getString(\"id\")"),
                                    obc.getString("colorname")
                            ))
                        }
                        // Builds "red,blue," from each colorname plus a comma, then substring
                        // drops the final comma to give "red,blue". The list is non-empty at this
                        // point, so length - 1 is never negative.
                        with(StringBuilder()) {
                            for (color in activity.colors) {
                                append(color.colorname + ",")
                            }
                            (activity.findCachedViewById(R.id.goodsNew_colorTv) as TextView).text =
                                    substring(0, length - 1)
                        }
                    }
                    // 尺码
                    val sizeJA = jb.getJSONArray("sizeinfo")
                    // An empty sizeinfo array leaves activity.sizes and the size label untouched.
                    if (sizeJA.length() > 0) {
                        for (i in 0 until sizeJA.length()) {
                            val obz = sizeJA.getJSONObject(i)
                            activity.sizes.add(SizeEntity(
                                    AdapterUtils.getIntFromJson(obz,
                                            "id",
                                            "obz.getString(\"id\")"),
                                    obz.getString("sizename")
                            ))
                        }
                        with(StringBuilder()) {
                            for (size in activity.sizes) {
                                // appendSize gets a fresh builder each time and this builder as
                                // the target. The label then drops the last character of the
                                // combined text.
                                AdapterUtils.appendSize(size, StringBuilder(), ',', this)
                            }
                            (activity.findCachedViewById(R.id.goodsNew_sizeTv) as TextView).text =
                                    substring(0, length - 1)
                        }
                    }
                    // Runs after both lists are filled, so it sees the template's colors and
                    // sizes. It also runs when neither array had entries.
                    activity.rebuildColorSizes()
                }
            }
        } else if (!success) {
            // 获取失败
            activity.handleLoginError(result.getString("msg"))
        }
    }

    /**
     * xUtils calls onFinished once the request ends, after onSuccess, onError or onCancelled, so
     * the loading dialog closes on every outcome.
     */
    override fun onFinished() {
        activity.dismissLoadingDialog()
    }

    /**
     * Errors show no message. The user only sees the dialog close through onFinished.
     */
    override fun onError(ex: Throwable?, isOnCallback: Boolean) {

    }

    override fun onCancelled(cex: Callback.CancelledException?) {

    }
}
