/*
 * Dispatches clicks on the print template editor by the action code fixed at construction. Action
 * 7 gathers the form into a hand-built JSON string: phones, bank accounts, text fields, QR codes
 * decoded from the chosen bitmaps, and style values. It then posts that string to the create URL
 * or the change URL, depending on whether activity.mode is null. The other codes open previews,
 * style pickers, dynamic rows or the photo popup, clear the chosen image, or dismiss the gallery
 * or popup.
 */
package app.listeners

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.AppCompatImageView
import app.request.GoodsUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R as YunsungR
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeModeAddOld
import cn.nornefen.yunsung.tools.ActivityDialogImgLocal
import org.json.JSONObject
import org.xutils.db.table.AppHelpers
import org.xutils.http.RequestParams
import app.util.AppState
import unnamed.CommonUtils

class WholeModeClickListener(val activity: ActivityWholeModeAddOld, val action: Int) : View.OnClickListener {
    /**
     * JSONObject.quote escapes quotes, backslashes and control characters and wraps the result in
     * double quotes. Dropping the first and last character leaves an escaped body for splicing
     * between hand-written quotes. Example: a"b is quoted as "a\"b" and returned as a\"b.
     */
    private fun jsonText(text: CharSequence): String {
        val quoted = JSONObject.quote(text.toString())
        return quoted.substring(1, quoted.length - 1)
    }

    override fun onClick(v: View) {
        when (action) {
            0 -> activity.onBackPressed()
            7 -> {
                activity.showLoadingDialog()
                // A null bitmap gives an empty string, which is still written into the template as
                // "".
                val apayImg = activity.aliBitmap?.let { AppHelpers.decodeQrCode(it) } ?: ""
                val wpayImg = activity.wechatBitmap?.let { AppHelpers.decodeQrCode(it) } ?: ""
                val codeImg = activity.imgBitmap?.let { AppHelpers.decodeQrCode(it) } ?: ""
                val builder = StringBuilder()
                val wholeModeAdd_tel =
                    activity.findCachedViewById(YunsungR.id.wholeModeAdd_tel) as EditText
                if (AdapterUtils.getTextLength(
                        wholeModeAdd_tel,
                        "wholeModeAdd_tel.text"
                    ) > 0
                ) {
                    // The main phone is always the first contact entry.
                    builder.append("\"" + jsonText(wholeModeAdd_tel.text) + "\"")
                }
                if (activity.telViews!!.size > 0) {
                    for (file in activity.telViews!!) {
                        val telEt: EditText = file.findViewById<EditText>(R.id.childWhole_telEt)!!
                        if (AdapterUtils.getTextLength(
                                telEt,
                                "telEt.text"
                            ) > 0
                        ) {
                            // The raw strings produce "text" for the first non-empty phone and
                            // ,"text" after it. Example: main 123 and an extra row 456 give
                            // "123","456". With the main phone empty, 456 alone gives "456".
                            builder.append(if (builder.isEmpty()) """"${jsonText(telEt.text)}"""" else ""","${jsonText(telEt.text)}"""")
                        }
                    }
                }
                val bfs = StringBuffer()
                val wholeModeAdd_account =
                    activity.findCachedViewById(YunsungR.id.wholeModeAdd_bankName) as EditText
                // The bank object is built when either the bank name or the account has text, so
                // an entry may carry one empty field.
                if (AdapterUtils.getTextLength(
                        wholeModeAdd_account,
                        "wholeModeAdd_bankName.text"
                    ) > 0
                    || AdapterUtils.getTextLength(
                        activity.findCachedViewById(YunsungR.id
                            .wholeModeAdd_bankAccount) as EditText,
                        "wholeModeAdd_bankAccount.text"
                    ) > 0) {
                    val obj = JSONObject()
                    AdapterUtils.putTextToJson(wholeModeAdd_account, obj, "name")
                    obj.put("bk", (activity.findCachedViewById(YunsungR.id.wholeModeAdd_bankAccount) as EditText).text.toString())
                    bfs.append(obj.toString())
                }
                if (activity.bankViews != null && activity.bankViews!!.size > 0) {
                    for (file in activity.bankViews!!) {
                        val name = file.findViewById<EditText>(R.id.childWhole_name)!!.text.toString()
                        val account = file.findViewById<EditText>(R.id.childWhole_account)!!.text.toString()
                        // A non-empty bank row is added without a leading comma only while bfs is
                        // still empty, so the objects join into a valid array body.
                        if (bfs.toString().isEmpty() && (name.isNotEmpty() || account.isNotEmpty())) {
                            val jsl = JSONObject()
                            jsl.put("name", name)
                            jsl.put("bk", account)
                            bfs.append(jsl.toString())
                        } else if (name.isNotEmpty() || account.isNotEmpty()) {
                            bfs.append(",")
                            val jsl = JSONObject()
                            jsl.put("name", name)
                            jsl.put("bk", account)
                            bfs.append(jsl.toString())
                        }
                    }
                }
                val wholeModeAdd_pg =
                    activity.findCachedViewById(YunsungR.id.wholeModeAdd_pg) as EditText
                // When the field is empty, the value 56 is sent as pg.
                var pgStr = "56"
                if (!GoodsUtils.isTextEmpty(wholeModeAdd_pg)) {
                    pgStr = wholeModeAdd_pg.text.toString()
                }
                // The style values sty, stysp and stysrt are written without quotes. codeImg fills
                // both code and opay.
                val template = "{\"tips\":\"" +
                        jsonText((activity.findCachedViewById(YunsungR.id.wholeModeAdd_tips) as EditText).text) +
                        "\",\"phone\":true,\"welcome\":\"" +
                        jsonText((activity.findCachedViewById(YunsungR.id.wholeModeAdd_welcome) as EditText).text) +
                        "\",\"mark\":\"" +
                        jsonText((activity.findCachedViewById(YunsungR.id.wholeModeAdd_mark) as EditText).text) +
                        "\",\"local\":\"" +
                        jsonText((activity.findCachedViewById(YunsungR.id.wholeModeAdd_storeAddr) as EditText).text) +
                        "\",\"contactat\":[" +
                        builder +
                        "],\"bank\":[" +
                        bfs +
                        "],\"pg\":\"" +
                        pgStr +
                        "\",\"code\":\"" +
                        codeImg +
                        "\",\"apay\":\"" +
                        apayImg +
                        "\",\"wpay\":\"" +
                        wpayImg +
                        "\",\"opay\":\"" +
                        codeImg +
                        "\"," +
                        "\"sty\":${activity.sty},\"stysp\":${activity.stysp},\"stysrt\":" +
                        activity.stysrt +
                        "}"
                // The template's percent signs are doubled before it is passed to formatArgs with
                // an empty argument array.
                val str = CommonUtils.formatArgs(
                    arrayOf<Any?>(),
                    0,
                    template.replace("%", "%%"),
                    "format(format, *args)"
                )
                val isNewMode = activity.mode == null
                val params = RequestParams(
                    if (isNewMode) AppState.retailSettingPrintTemplateUrl
                    else AppState.retailChangPrintTemplateUrl
                )
                // Only the change request sends the existing template's ID; every request sends
                // the company from currentUser.
                if (!isNewMode) params.addBodyParameter("ID", activity.mode?.id.toString())
                params.addBodyParameter("Company", AppState.currentUser!!.company.toString())
                params.addBodyParameter("TmplContent", str)
                // The helper adds the wholeModeAdd_mn text as TmplName and returns the http object
                // that posts the request; WholeModeSaveCallback handles the reply.
                val http = CommonUtils.addTextParameterAndGetHttp(
                    activity.findCachedViewById(YunsungR.id.wholeModeAdd_mn) as EditText, params, "TmplName")
                http.post(params, WholeModeSaveCallback(activity))
            }
            1 -> {
                // Opens the bundled mode1 image as a preview with zoom transitions.
                val intent = Intent(activity.context, ActivityDialogImgLocal::class.java)
                intent.putExtra("path", R.mipmap.mode1)
                activity.startActivity(intent)
                activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout)
            }
            2 -> activity.showMode(1, 1, 1)
            3 -> activity.showStyleSp(1)
            4 -> activity.showStyleSp(3)
            5 -> activity.showStyleRt(2)
            6 -> activity.addDynamicView(34, 0)
            8 -> {
                activity.payType = 34
                activity.showPhotoPopup()
            }
            9 -> {
                // After this clear, a later save sends empty code and opay values because
                // imgBitmap is null.
                activity.imgBitmap = null
                val img = activity.findCachedViewById(YunsungR.id.wholeModeAdd_img) as AppCompatImageView
                img.setImageBitmap(null)
                val delete = activity.findCachedViewById(YunsungR.id.wholeModeAdd_delete) as AppCompatImageView
                delete.visibility = View.GONE
                // The placeholder is set after the bitmap is cleared, so the view shows the
                // add-picture icon again.
                img.setImageResource(R.mipmap.addpicflag)
            }
            // Every code not matched above dismisses photoPopup, which is asserted non-null.
            10 -> ActivityWholeModeAddOld.dismissGallery(activity)
            else -> activity.photoPopup!!.dismiss()
        }
    }
}
