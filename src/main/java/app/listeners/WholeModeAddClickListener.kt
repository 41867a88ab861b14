/*
 * Handles every click on the template-add screen with one listener class, whose integer action
 * code, fixed at construction, picks the branch. Most branches change state held on the activity
 * (payment-code bitmaps, flags, style values, lists of added row views) or reset the matching
 * image views. Action 10 reads that state and the form fields, builds one JSON template and posts
 * it. The request goes to the setting URL when the activity has no mode, or to the change URL with
 * the mode's ID otherwise, and ModeAddCallback gets the response.
 */
package app.listeners

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import app.request.GoodsUtils
import app.util.AppState
import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeModeAdd
import cn.nornefen.yunsung.tools.ActivityDialogImgLocal
import org.json.JSONArray
import org.json.JSONObject
import org.xutils.db.table.AppHelpers
import org.xutils.http.RequestParams

class WholeModeAddClickListener(private val activity: ActivityWholeModeAdd,
                                private val action: Int
) : View.OnClickListener {
    /**
     * v is read only by actions 13 and 14, which need the clicked view's tag to hold the row to
     * remove; every other action ignores it.
     */
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                activity.onBackPressed()
            }
            1 -> {
                // Action 10 decodes a QR string only from a non-null bitmap, so after this the
                // submitted wpay is an empty string.
                activity.wpayBitmap = null
                activity.findViewById<AppCompatImageView>(id.wholeModeAdd_imgwechat).setImageBitmap(null)
                activity.findViewById<AppCompatImageView>(id.wholeModeAdd_deletewecha).visibility = View.GONE
                activity.findViewById<AppCompatImageView>(id.wholeModeAdd_imgwechat).setImageResource(R.mipmap.addpicflag)
            }
            2 -> {
                // Opens a preview screen, passing a drawable resource ID under the "path" extra
                // and using zoom animations for the change.
                val intent = Intent(activity.getContext(), ActivityDialogImgLocal::class.java)
                intent.putExtra("path", R.mipmap.mode2)
                activity.startActivity(intent)
                activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout)
            }
            3 -> {
                activity.setMode(2, 1, 1)
            }
            4 -> {
                activity.setStyleSpec(2)
            }
            5 -> {
                // Actions 5 and 6 pass 1 and 2 to setStyleRate; the resulting styleRate is sent as
                // stysrt by action 10.
                activity.setStyleRate(1)
            }
            6 -> {
                activity.setStyleRate(2)
            }
            7 -> {
                // Subtracting from 1 flips 0 to 1 and 1 to 0, so the flag must already hold 0 or 1
                // and be non-null; the image's selected state follows the new value.
                activity.customerFlag = 1 - activity.customerFlag!!
                activity.findViewById<AppCompatImageView>(id.whole_mode_ck_customer).isSelected = activity.customerFlag == 1
            }
            8 -> {
                activity.addrFlag = 1 - activity.addrFlag!!
                activity.findViewById<AppCompatImageView>(id.whole_mode_ck_addr).isSelected = activity.addrFlag == 1
            }
            9 -> {
                // New tip rows start empty; action 10 reads these rows into welcomes and welcome.
                activity.addTipView("")
            }
            10 -> {
                // Submit stops here with a toast when both customerFlag and customerShopFlag are
                // 0, before any decoding or request.
                if (activity.customerFlag == 0 && activity.customerShopFlag == 0) {
                    ToastUtils.showToast(activity.getContext(), 2, "客户和店铺至少选择一项")
                    return
                }
                // The dialog is shown before the QR decoding below, which runs synchronously in
                // this click.
                activity.showLoadingDialog()
                var apay = ""
                var wpay = ""
                var opay = ""
                if (activity.apayBitmap != null) {
                    // A null result from AppHelpers.decodeQrCode is sent as an empty string, the same as when no
                    // image was chosen.
                    apay = AppHelpers.decodeQrCode(activity.apayBitmap!!) ?: ""
                }
                if (activity.wpayBitmap != null) {
                    wpay = AppHelpers.decodeQrCode(activity.wpayBitmap!!) ?: ""
                }
                if (activity.opayBitmap != null) {
                    opay = AppHelpers.decodeQrCode(activity.opayBitmap!!) ?: ""
                }
                // An empty field falls back to "56"; any other text is sent as typed, with no
                // numeric check.
                val pg = if (GoodsUtils.isTextEmpty(activity.findViewById<EditText>(id.wholeModeAdd_pg))) {
                    "56"
                } else {
                    activity.findViewById<EditText>(id.wholeModeAdd_pg).text.toString()
                }
                val obj = JSONObject()
                // tips, local and contactat are always sent empty, and phone is always true.
                obj.put("tips", "")
                obj.put("phone", true)
                val welcomes = JSONArray()
                // Non-empty tip rows go into welcomes in list order and empty ones are skipped,
                // e.g. rows "A", "", "B" give ["A","B"].
                if (activity.editViews != null && activity.editViews!!.size > 0) {
                    activity.editViews?.forEach {
                        val editText1 = it.findViewById<EditText>(R.id.item_edit_del_et)
                        if (!TextUtils.isEmpty(editText1.text.toString())) {
                            welcomes.put(editText1.text.toString())
                        }
                    }
                }
                obj.put("welcomes", welcomes)
                // welcome is the first row's text even when empty, so rows "", "B" give welcome ""
                // but welcomes ["B"].
                val welcome = if (activity.editViews != null && activity.editViews!!.size > 0) {
                    activity.editViews!![0].findViewById<EditText>(R.id.item_edit_del_et).text.toString()
                } else {
                    ""
                }
                obj.put("welcome", welcome)
                // The Editable itself is stored; its text form is what appears once the object is
                // serialised.
                obj.put("mark", activity.findViewById<EditText>(id.wholeModeAdd_mark).text)
                obj.put("local", "")
                obj.put("contactat", JSONArray())
                val jsonArray = JSONArray()
                // Phone rows go into defind2 as {name, bk}; a row is skipped only when both title
                // and number are empty, so a row with just one of them is kept.
                if (activity.telViews != null && activity.telViews!!.size > 0) {
                    activity.telViews!!.forEach {
                        val title = it.findViewById<EditText>(R.id.childWhole_title).text.toString()
                        val tel = it.findViewById<EditText>(R.id.childWhole_telEt).text.toString()
                        if (!(TextUtils.isEmpty(title) && TextUtils.isEmpty(tel))) {
                            val obj8 = JSONObject()
                            obj8.put("name", title)
                            obj8.put("bk", tel)
                            jsonArray.put(obj8)
                        }
                    }
                }
                obj.put("defind2", jsonArray)
                // 银行卡信息
                val bankInfo = JSONArray()
                // 把默认的也添加
                if (AdapterUtils.getTextLength(activity.findViewById<EditText>(id.wholeModeAdd_bankName), "wholeModeAdd_bankName.text") > 0
                    || AdapterUtils.getTextLength(activity.findViewById<EditText>(id.wholeModeAdd_bankAccount), "wholeModeAdd_bankAccount.text") > 0) {
                    val bankName = JSONObject()
                    AdapterUtils.putTextToJson(activity.findViewById<EditText>(id.wholeModeAdd_bankName), bankName, "name")
                    bankName.put("bk", activity.findViewById<EditText>(id.wholeModeAdd_bankAccount).text.toString())
                    bankInfo.put(bankName)
                }
                // 添加卡信息
                if (activity.bankViews != null && activity.bankViews!!.size > 0) {
                    activity.bankViews!!.forEach {
                        val name = it.findViewById<EditText>(R.id.childWhole_name).text.toString()
                        val account = it.findViewById<EditText>(R.id.childWhole_account).text.toString()
                        val child_name = JSONObject()
                        child_name.put("name", name)
                        child_name.put("bk", account)
                        bankInfo.put(child_name)
                    }
                }
                obj.put("bank", bankInfo)
                obj.put("pg", pg)
                // Non-numeric or out-of-range text is sent as "0"; a zero value such as "00"
                // is normalised to "0".
                obj.put("pgNum", if (!GoodsUtils.isTextEmpty(activity.findViewById<EditText>(id.wholeModeAdd_num)) && (activity.findViewById<EditText>(id.wholeModeAdd_num).text.toString().toIntOrNull() ?: 0) != 0) {
                    activity.findViewById<EditText>(id.wholeModeAdd_num).text.toString()
                } else {
                    "0"
                })
                // code carries the same decoded string as opay.
                obj.put("code", opay)
                obj.put("apay", apay)
                obj.put("wpay", wpay)
                obj.put("opay", opay)
                AdapterUtils.putTextToJson(activity.findViewById<EditText>(id.code_et1), obj, "apName")
                AdapterUtils.putTextToJson(activity.findViewById<EditText>(id.code_et2), obj, "wpName")
                AdapterUtils.putTextToJson(activity.findViewById<EditText>(id.code_et3), obj, "opName")
                // Style values come from the setters called in actions 3 to 6, and the flags from
                // actions 7 and 8.
                obj.put("sty", activity.styleMode)
                obj.put("stysp", activity.styleSpec)
                obj.put("stysrt", activity.styleRate)
                obj.put("customer", activity.customerFlag)
                obj.put("addr", activity.addrFlag)
                obj.put("customerShop", activity.customerShopFlag)
                obj.put("guide", activity.guideFlag)
                // isNew is always 1, whether a template is created or changed.
                obj.put("isNew", 1)
                val content = obj.toString()
                // A null mode means a new template: the setting URL is used and no ID is sent;
                // otherwise the mode's ID names the template to change.
                val params = RequestParams(if (activity.mode == null) AppState.retailSettingPrintTemplateUrl else AppState.retailChangPrintTemplateUrl)
                if (activity.mode != null) {
                    params.addBodyParameter("ID", activity.mode!!.id.toString())
                }
                // currentUser must be non-null at this point.
                params.addBodyParameter("Company", AppState.currentUser!!.company.toString())
                params.addBodyParameter("TmplContent", content)
                // The name field is passed to unnamed.CommonUtils.addTextParameterAndGetHttp with
                // key TmplName, and the returned object's post sends params with ModeAddCallback
                // for the activity.
                unnamed.CommonUtils.addTextParameterAndGetHttp(
                    activity.findViewById<EditText>(id.wholeModeAdd_mn), params, "TmplName"
                ).post(params, ModeAddCallback(activity))
            }
            11 -> {
                // imageSlot is set first, so it already holds 34 when the photo popup opens.
                activity.imageSlot = 34
                activity.showPhotoPopup()
            }
            12 -> {
                // Mirrors action 1 for the opay image; action 10 then sends both opay and code as
                // empty strings.
                activity.opayBitmap = null
                activity.findViewById<AppCompatImageView>(id.wholeModeAdd_img).setImageBitmap(null)
                activity.findViewById<AppCompatImageView>(id.wholeModeAdd_delete).visibility = View.GONE
                activity.findViewById<AppCompatImageView>(id.wholeModeAdd_img).setImageResource(R.mipmap.addpicflag)
            }
            13 -> {
                // The delete button's tag must be the row view; removing it from both the
                // container and telViews keeps action 10 from reading it.
                val itemView = v!!.tag as View
                activity.findViewById<LinearLayout>(id.wholeModeAdd_editWarp2).removeView(itemView)
                activity.telViews?.remove(itemView)
            }
            14 -> {
                // Same as action 13, for tip rows in wholeModeAdd_editWarp and editViews.
                val itemView = v!!.tag as View
                activity.findViewById<LinearLayout>(id.wholeModeAdd_editWarp).removeView(itemView)
                activity.editViews?.remove(itemView)
            }
            15 -> ActivityWholeModeAdd.onAlbumClick(activity)
            else -> {
                // Any unmatched action code, negative ones included, lands here, and photoPopup
                // must be non-null by then.
                activity.photoPopup!!.dismiss()
            }
        }
    }
}
