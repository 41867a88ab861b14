/*
 * Drives the store form's buttons, with the action code chosen at construction picking between
 * leaving, submitting, opening pickers, toggling switches and closing or choosing from two
 * dropdowns. Submitting reads the form fields plus the activity's picked region, role and groups,
 * then posts them with xUtils, as a new store when the activity holds none or as an edit of its
 * store otherwise. Dropdown choices write a code into a view's tag and a label into its text, and
 * submit later sends the tag, not the label.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.staff.ActivitySelectRole
import org.json.JSONObject
import org.xutils.http.RequestParams
import org.xutils.x
import app.util.AppState

class StoreNewClickListener(private val activity: ActivityStoreNew, private val action: Int) : View.OnClickListener {
    // action:   0-退出    1-提交    2-选择分组   3-创建账号角色选择   6-关闭价格下拉   7-选择B价   8-关闭模式下拉   其他-选择批发模式
    override fun onClick(view: View) {
        when(action) {
            0 -> activity.onBackPressed()
            1 -> {
                // A null store means the form is creating; otherwise it edits the loaded store.
                if (null == activity.store) {
                    val params = RequestParams(AppState.storeAddUrl)
                    // Ids are sent as decimal strings, for example company 12 becomes "12".
                    params.addBodyParameter("com", "%d".format(AppState.currentUser!!.company))
                    params.addBodyParameter("key", activity.findViewById<EditText>(R.id.sn_stName).text.toString())
                    val json = JSONObject()
                    json.put("contact", activity.findViewById<EditText>(R.id.sn_contact).text.toString())
                    json.put("contactat", activity.findViewById<EditText>(R.id.sn_contactAt).text.toString())
                    json.put("register", activity.findViewById<EditText>(R.id.sn_account).text.toString())
                    // The role id is sent only when account creation is switched on, and a role
                    // must have been picked by then or the non-null assertion throws.
                    if (activity.isCreateAccount)
                        json.put("rid", "%d".format(activity.role!!.id))
                    // Contact, address and settings travel as JSON strings inside single form
                    // fields.
                    params.addBodyParameter("contact", json.toString())
                    val addrjson = JSONObject()
                    addrjson.put("province", activity.sP)
                    addrjson.put("city", activity.sC)
                    addrjson.put("district", activity.sA)
                    addrjson.put("addr", activity.findViewById<EditText>(R.id.sn_addr).text.toString())
                    params.addBodyParameter("addr", addrjson.toString())
                    val setting = JSONObject()
                    setting.put("onlinemall", "0")
                    setting.put("cashbox", "0")
                    // The tag is cast to String, so it must have been set before submit; a missing
                    // tag throws here.
                    setting.put("sectionprice", activity.findViewById<TextView>(R.id.sn_price).tag as String)
                    setting.put("managemode", activity.findViewById<TextView>(R.id.sn_stMode).tag as String)
                    // Both goods and member groups must be chosen before submit, or these
                    // assertions throw.
                    setting.put("comgroup", "%d".format(activity.goodsGroup!!.id))
                    setting.put("membergroup", "%d".format(activity.memberGroup!!.id))
                    setting.put("avatar", "")
                    // The same mode tag fills both managemode and comtype.
                    setting.put("comtype", activity.findViewById<TextView>(R.id.sn_stMode).tag as String)
                    params.addBodyParameter("setting", setting.toString())
                    params.addBodyParameter("rmk", activity.findViewById<EditText>(R.id.sn_mark).text.toString())
                    // The dialog is shown before the asynchronous post; the callback runs when the
                    // reply arrives.
                    activity.showLoadingDialog()
                    x.http().post(params, StoreNewCallback(activity))
                } else {
                    val params = RequestParams(AppState.storeEditUrl)
                    val json = JSONObject()
                    json.put("crmid", "%d".format(activity.store!!.crmid))
                    json.put("company", "%d".format(AppState.currentUser!!.company))
                    json.put("id", "%d".format(activity.store!!.id))
                    json.put("stname", activity.findViewById<EditText>(R.id.sn_stName).text.toString())
                    json.put("contact", activity.findViewById<EditText>(R.id.sn_contact).text.toString())
                    json.put("contactat", activity.findViewById<EditText>(R.id.sn_contactAt).text.toString())
                    json.put("province", activity.sP)
                    json.put("city", activity.sC)
                    json.put("district", activity.sA)
                    json.put("addr", activity.findViewById<EditText>(R.id.sn_addr).text.toString())
                    // Booleans go as 1 or 0 in the edit payload.
                    json.put("switch", if (activity.isCreateAccount) 1 else 0)
                    json.put("weigh", activity.findViewById<EditText>(R.id.sn_sort).text.toString())
                    json.put("remark", activity.findViewById<EditText>(R.id.sn_mark).text.toString())
                    json.put("sectionprice", activity.findViewById<TextView>(R.id.sn_price).tag as String)
                    json.put("cashbox", if (activity.isCashBox) 1 else 0)
                    params.addBodyParameter("info", json.toString())
                    activity.showLoadingDialog()
                    // Edits report through a different callback class than creation does.
                    x.http().post(params, StoreNewQuietCallback(activity))
                }
            }
            2 -> {
                // Group choice returns under request code 222, with a slide-up enter animation.
                activity.startActivityForResult(Intent(activity.context, ActivitySelectGroup::class.java), 222)
                activity.overridePendingTransition(cn.nornefen.eyunshang.R.anim.push_bottom_in, cn.nornefen.eyunshang.R.anim.zoomout)
            }
            3 -> {
                // Role choice returns under request code 557.
                activity.startActivityForResult(Intent(activity.context, ActivitySelectRole::class.java), 557)
                activity.overridePendingTransition(cn.nornefen.eyunshang.R.anim.push_bottom_in, cn.nornefen.eyunshang.R.anim.zoomout)
            }
            4 -> {
                activity.setCreateAccount(0)
            }
            5 -> {
                activity.setCashBox(0)
            }
            6 -> {
                // Code 6 closes the price dropdown and leaves the current choice.
                activity.optionB!!.dismiss()
            }
            7 -> {
                activity.optionB!!.dismiss()
                activity.findViewById<TextView>(R.id.sn_price).tag = "PriceB"
                activity.findViewById<TextView>(R.id.sn_price).text = "B价"
            }
            8 -> {
                activity.optionA!!.dismiss()
            }
            else -> {
                // Every code not matched above, including 9 and higher, picks wholesale mode.
                activity.optionA!!.dismiss()
                activity.findViewById<TextView>(R.id.sn_stMode).tag = "Wholesale"
                activity.findViewById<TextView>(R.id.sn_stMode).text = "批发"
            }
        }
    }
}
