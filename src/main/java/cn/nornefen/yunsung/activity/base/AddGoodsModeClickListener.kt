/*
 * Handles taps on the rows of a template list held by ActivityAddGoodsModeManager. A plain tap
 * fills a shared preview dialog from the tapped template's JSON. A swipe-menu tap sets the
 * template as default, deletes it with an HTTP post, or opens an edit screen. The dialog and its
 * TextViews are stored on the manager, built on the first tap and reused after that, so later taps
 * only rewrite their text. Both handlers look up the entity by position in manager.modeAdapter, so
 * the adapter must be set before any click, and the current user's permission codes gate deleting
 * and editing.
 */
package cn.nornefen.yunsung.activity.base

import android.app.Dialog
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import app.util.AppPrefs
import app.util.AppState
import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.ActionClickListener3
import cn.nornefen.yunsung.entity.ModeEntity
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.OnItemClickListener
import org.json.JSONArray
import org.json.JSONObject
import org.xutils.http.RequestParams
import org.xutils.x
import unnamed.CommonUtils

/**
 * Implements both list callbacks and keeps no state of its own; every view and the dialog are read
 * from and written to the manager.
 */
class AddGoodsModeClickListener(val manager: ActivityAddGoodsModeManager) : OnItemClickListener, OnItemMenuClickListener {
    override fun onItemClick(root: View?, position: Int) {
        // The position indexes modes directly, so a position outside the list throws before the
        // dialog is touched.
        val entity: ModeEntity = manager.modeAdapter!!.modes[position]
        // Everything in this block runs only while manager.dialog is null; the !! dereferences of
        // the field references below depend on it having run at least once.
        if (manager.dialog == null) {
            val inflate = LayoutInflater.from(manager.getContext()).inflate(R.layout.pop_good_mode, null)
            manager.dialog = Dialog(manager.getContext(), R.style.dialog)
            manager.dialog?.setContentView(inflate)
            val sl = inflate.findViewById<ScrollView>(R.id.popMode_sl)
            val llp = sl.getLayoutParams()
            // The scroll area is sized to four fifths of the screen in each direction, so a 1080
            // by 1920 display gives 864 by 1536 pixels.
            llp.width = manager.displayMetrics.widthPixels * 4 / 5
            llp.height = manager.displayMetrics.heightPixels * 4 / 5
            sl.setLayoutParams(llp)
            val tvClose = inflate.findViewById<TextView>(R.id.popMode_cancel)
            tvClose.text = "关闭"
            tvClose.setOnClickListener(AddGoodsModeActionListener(manager, 2))
            manager.titleText = inflate.findViewById<TextView>(R.id.pop_gm_title)
            manager.sureText = inflate.findViewById<TextView>(R.id.popMode_sure)
            manager.codeText = inflate.findViewById<TextView>(R.id.goodsNew_code)
            manager.topSortText = inflate.findViewById<TextView>(R.id.goodsNew_topTv)
            manager.priceText = inflate.findViewById<TextView>(R.id.goodsNew_price)
            manager.priceBText = inflate.findViewById<TextView>(R.id.goodsNew_priceb)
            manager.costText = inflate.findViewById<TextView>(R.id.goodsNew_cost)
            manager.nameText = inflate.findViewById<TextView>(R.id.goodsNew_name)
            manager.supplierText = inflate.findViewById<TextView>(R.id.goodsNew_spTv)
            manager.colorText = inflate.findViewById<TextView>(R.id.goodsNew_colorTv)
            manager.sizeText = inflate.findViewById<TextView>(R.id.goodsNew_sizeTv)
            manager.brandText = inflate.findViewById<TextView>(R.id.goodsNew_brandTv)
            manager.yearText = inflate.findViewById<TextView>(R.id.goodsNew_yearTv)
            manager.seasonText = inflate.findViewById<TextView>(R.id.goodsNew_seasonTv)
            manager.secSortText = inflate.findViewById<TextView>(R.id.goodsNew_secTv)
            manager.subSortText = inflate.findViewById<TextView>(R.id.goodsNew_subTv)
            // These three locals do not outlive the first tap, so the material fields are found
            // again by id on manager.dialog further down.
            val fabricText = inflate.findViewById<TextView>(R.id.goodsNew_fabTv)
            val liningText = inflate.findViewById<TextView>(R.id.goodsNew_linTV)
            val fillerText = inflate.findViewById<TextView>(R.id.goodsNew_filTv)
            manager.remarkText = inflate.findViewById<TextView>(R.id.goodsNew_mark)
            manager.rawCodeText = inflate.findViewById<TextView>(R.id.goodsNew_rawCode)
            manager.genderText = inflate.findViewById<TextView>(R.id.goodsNew_sexTv)
        }
        // The listener is replaced on every tap so the confirm button acts on the template just
        // tapped rather than on the one that built the dialog.
        manager.sureText!!.setOnClickListener(ActionClickListener3(23, manager, entity))
        // A null isdefault, or any value other than 1, counts as not default and leaves the button
        // enabled.
        if (entity.isdefault != null && entity.isdefault == 1) {
            manager.sureText!!.isEnabled = false
            manager.sureText!!.setText("已设为默认模板")
        } else {
            manager.sureText!!.isEnabled = true
            manager.sureText!!.setText("设为默认模板")
        }
        // Any failure here, such as unparsable tmplcontent or a missing key, shows a toast and the
        // dialog is not shown, because the reused dialog would still hold the previous template's
        // text in the fields after the failing key.
        try {
            val json = JSONObject(entity.tmplcontent)
            manager.titleText!!.text = String.format("%s模板", entity.tmplname)
            // org.json returns a JSON null as the text "null", so that text becomes an empty
            // field; a missing key throws JSONException and lands in the catch below.
            manager.codeText!!.text = if (json.getString("commcode") == "null") "" else json.getString("commcode")
            manager.topSortText!!.text = if (json.getString("topsort") == "null") "" else json.getString("topsort") ?: ""
            manager.priceText!!.text = if (json.getString("retailprice") == "null") "" else json.getString("retailprice") ?: ""
            manager.priceBText!!.text = if (json.getString("retailpriceb") == "null") "" else json.getString("retailpriceb") ?: ""
            manager.costText!!.text = if (json.getString("cost") == "null") "" else json.getString("cost") ?: ""
            manager.nameText!!.text = if (json.getString("commname") == "null") "" else json.getString("commname") ?: ""
            manager.supplierText!!.text = if (json.getString("suppliername") == "null") "" else json.getString("suppliername") ?: ""
            // Colour names are joined with commas and the last comma is cut off, so ["红","蓝"]
            // gives "红,蓝". An empty array clears the field.
            if (json.getJSONArray("colorinfo").length() > 0) {
                val stringBuffer = StringBuffer()
                val jsonArray: JSONArray = json.getJSONArray("colorinfo")
                var i = 0
                val length: Int = jsonArray.length()
                while (i < length) {
                    // Each array element must be an object with a colorname key; otherwise the
                    // lookup throws and the catch applies.
                    stringBuffer.append(jsonArray.getJSONObject(i).getString("colorname") + ",")
                    i++
                }
                manager.colorText!!.text = stringBuffer.toString().substring(0, stringBuffer.toString().length - 1)
            } else {
                manager.colorText!!.text = ""
            }
            // Size names are joined the same way as colours. An empty array also clears the
            // field.
            if (json.getJSONArray("sizeinfo").length() > 0) {
                val stringBuffer = StringBuffer()
                val jsonArray: JSONArray = json.getJSONArray("sizeinfo")
                var i = 0
                val length: Int = jsonArray.length()
                while (i < length) {
                    stringBuffer.append(jsonArray.getJSONObject(i).getString("sizename") + ",")
                    i++
                }
                manager.sizeText!!.text = stringBuffer.toString().substring(0, stringBuffer.toString().length - 1)
            } else {
                manager.sizeText!!.text = ""
            }
            manager.brandText!!.text = if (json.getString("brandname") == "null") "" else json.getString("brandname") ?: ""
            manager.yearText!!.text = if (json.getString("cyear") == "null") "" else json.getString("cyear")
            // Unlike the other fields, the raw season string, including the text "null", is passed
            // straight to AppPrefs.translateSeasonKey.
            manager.seasonText!!.text = AppPrefs.translateSeasonKey(json.getString("season"))
            manager.secSortText!!.text = if (json.getString("secsort") == "null") "" else json.getString("secsort") ?: ""
            manager.subSortText!!.text = if (json.getString("subsort") == "null") "" else json.getString("subsort") ?: ""
            manager.dialog!!.findViewById<TextView>(R.id.goodsNew_fabTv).text = if (json.getString("fabricname") == "null") "" else json.getString("fabricname") ?: ""
            manager.dialog!!.findViewById<TextView>(R.id.goodsNew_linTV).text = if (json.getString("liningname") == "null") "" else json.getString("liningname") ?: ""
            manager.dialog!!.findViewById<TextView>(R.id.goodsNew_filTv).text = if (json.getString("fillername") == "null") "" else json.getString("fillername") ?: ""
            manager.remarkText!!.text = if (json.getString("remark") == "null") "" else json.getString("remark") ?: ""
            // In org.json, get throws on a missing key rather than returning null, so an absent
            // rawcode key also ends in the catch.
            manager.rawCodeText!!.text = if (json.get("rawcode") == null || json.getString("rawcode") == "null") "" else json.getString("rawcode") ?: ""
            val gender = json.getString("gender")
            // "F" maps to 女 and "M" to 男; any other value, including "null", shows 不限.
            manager.genderText!!.text = if (gender == "F") "女" else (if (gender == "M") "男" else "不限")
        } catch (e: Exception) {
            ToastUtils.showToast(manager.getContext(), 2, "模板数据有误")
            return
        }
        // The dialog is shown only after every field has been rewritten without error.
        manager.dialog!!.show()
    }

    /**
     * Swipe-menu overload: the menu is closed first, then the action is chosen by the index of the
     * menu button that was tapped.
     */
    override fun onItemClick(itemMenu: SwipeMenuBridge?, position: Int) {
        itemMenu!!.closeMenu()
        val entity: ModeEntity = manager.modeAdapter!!.modes[position]
        // Button index 1 sets the default, 0 deletes and 2 edits; any other index does nothing.
        when (itemMenu.position) {
            1 -> manager.setDefaultMode(entity)
            0 -> {
                // Deleting requires the permission code "684" for the current user.
                if (CommonUtils.containsSplit(AppState.currentUser, "684")) {
                    val params = RequestParams(AppState.commtplDelUrl)
                    params.addBodyParameter("com", AppState.currentUser!!.company.toString())
                    params.addBodyParameter("tid", entity.id.toString())
                    // The company and template id are posted to commtplDelUrl, and
                    // JsonRequestCallback receives the response together with the manager.
                    x.http().post(params, JsonRequestCallback(manager))
                } else ToastUtils.showToast(manager.getContext(), 2, "没有权限")
            }
            // Editing requires the permission code "683".
            2 -> if (CommonUtils.containsSplit(AppState.currentUser, "683")) {
                val upIntent = Intent(manager.getContext(), ActivityAddGoodModeNew::class.java)
                // The entity travels under the "data" extra, so ModeEntity has to be a type that
                // putExtra accepts.
                upIntent.putExtra("data", entity)
                // Request code 112 marks this launch so the manager can recognise the edit
                // screen's result when it returns.
                manager.startActivityForResult(upIntent, 112)
            } else ToastUtils.showToast(manager.getContext(), 2, "没有权限")
            else -> {
            }
        }
    }


}
