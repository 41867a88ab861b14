/*
 * Handles taps on the screen for adding a company customer, and the integer given at construction
 * picks the action. Some actions are simple: going back, toggling choices on the activity, or
 * opening the QR scanner for a result. Another loads the VIP list from the server, but only when
 * the activity has none yet. The save action reads the form fields into one info JSON object and
 * an items array of store JSON objects. It posts them together with the current user's company,
 * store and account, and GuestComAddSaveCallback receives the response.
 */
package app.guest.ui

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.request.GoodsUtils
import app.util.AppState
import cn.nornefen.eyunshang.R as AppR
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.qrcode.MyQrCodeActivity as QrCodeActivity
import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestComAdd
import org.json.JSONObject
import org.xutils.http.RequestParams
import org.xutils.x

/**
 * The same class serves several views, and each instance keeps one fixed type. Types 0 to 5 have
 * their own actions, and any other value sets the company type to 1.
 */
class GuestComAddClickListener(
    private val activity: ActivityGuestComAdd,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            0 -> activity.onBackPressed()
            1 -> activity.setTravelChecked(0)
            2 -> {
                val intent = Intent(activity.getContext(), QrCodeActivity::class.java)
                // The scanned result comes back to the activity under request code 98.
                activity.startActivityForResult(intent, 98)
            }
            3 -> {
                // The list is requested only while vipList is null, so later taps open the popup
                // straight away. GuestComAddVipCallback receives the response.
                if (activity.vipList == null) {
                    activity.showLoadingDialog()
                    val params = RequestParams(AppState.wholeOperatorUrl)
                    GoodsUtils.addCompanyParam(AppState.currentUser, params, "com")
                    val user = AppState.currentUser
                    // With no logged-in user this throws NullPointerException after the loading
                    // dialog is already showing.
                    if (user == null) throw NullPointerException()
                    params.addBodyParameter("st", user.store.toString())
                    x.http().post(params, GuestComAddVipCallback(activity))
                } else {
                    activity.showVipPopup()
                }
            }
            4 -> {
                // Collects the company region, address, ID card and service account, which are
                // sent later as the "info" parameter.
                val remark = JSONObject()
                if (activity.findViewById<TextView>(R.id.gca_et_comPCA).getTag() != null) {
                    val tag = activity.findViewById<TextView>(R.id.gca_et_comPCA).getTag() as String
                    // The tag holds three parts joined by "^". For example, "A^B^C" gives province
                    // A, city B and area C, and a tag with fewer parts throws
                    // IndexOutOfBoundsException.
                    val split = tag.split("^")
                    remark.put("province", split[0])
                    remark.put("city", split[1])
                    remark.put("area", split[2])
                } else { remark.put("province", ""); remark.put("city", ""); remark.put("area", "") }
                remark.put("dis", activity.findViewById<EditText>(R.id.gca_et_comAddr).text)
                remark.put("idcard", activity.findViewById<EditText>(R.id.gca_et_card).text)
                val selectedVip = activity.selectedVip
                // Saving requires a chosen VIP, and throws NullPointerException if none was
                // picked.
                if (selectedVip == null) throw NullPointerException()
                remark.put("service", selectedVip.account)
                val params = RequestParams(AppState.customerAddCusUrl)
                val user2 = AppState.currentUser
                if (user2 == null) throw NullPointerException()
                params.addParameter("com", user2.company.toString())
                val user3 = AppState.currentUser
                if (user3 == null) throw NullPointerException()
                params.addParameter("st", user3.store.toString())
                params.addParameter("cusnm", activity.findViewById<EditText>(R.id.gca_et_name).text.toString())
                // Gathers one JSON object per store, each followed by a comma: first the main
                // store, then each added address view.
                val sb = StringBuilder()
                // Without a region of its own, the first store takes the company region
                val storeItem = if (activity.findViewById<TextView>(R.id.gca_st_pca).getTag() == null) {
                    val json = JSONObject()
                    json.put("stname", activity.findViewById<EditText>(R.id.gca_st_name).text)
                    if (activity.findViewById<TextView>(R.id.gca_et_comPCA).getTag() != null) {
                        val tag2 = activity.findViewById<TextView>(R.id.gca_et_comPCA).getTag() as String
                        val split2 = tag2.split("^")
                        json.put("province", split2[0]); json.put("city", split2[1]); json.put("area", split2[2])
                    } else { json.put("province", ""); json.put("city", ""); json.put("area", "") }
                    json.put("dis", activity.findViewById<EditText>(R.id.gca_st_details).text)
                    json.put("account", activity.findViewById<EditText>(R.id.gca_st_tel).text)
                    // The trailing comma matches the "%s," format used for the added stores.
                    String.format("%s,", json.toString())
                } else {
                    val json2 = JSONObject()
                    json2.put("stname", activity.findViewById<EditText>(R.id.gca_st_name).text)
                    if (activity.findViewById<TextView>(R.id.gca_st_pca).getTag() != null) {
                        val tag3 = activity.findViewById<TextView>(R.id.gca_st_pca).getTag() as String
                        val split3 = tag3.split("^")
                        json2.put("province", split3[0]); json2.put("city", split3[1]); json2.put("area", split3[2])
                    } else { json2.put("province", ""); json2.put("city", ""); json2.put("area", "") }
                    json2.put("dis", activity.findViewById<EditText>(R.id.gca_st_details).text)
                    json2.put("account", activity.findViewById<EditText>(R.id.gca_st_tel).text)
                    String.format("%s,", json2.toString())
                }
                sb.append(storeItem)
                // Each extra store view is read with the same keys as the main store.
                if (activity.addressViews != null && activity.addressViews!!.size > 0) {
                    for (view in activity.addressViews!!) {
                        val name = view.findViewById<EditText>(AppR.id.gca_st_name)!!
                        val pca = view.findViewById<TextView>(AppR.id.gca_st_pca)!!
                        val details = view.findViewById<EditText>(AppR.id.gca_st_details)!!
                        val tel = view.findViewById<EditText>(AppR.id.gca_st_tel)!!
                        // A keyed tag marks the phone field, so the PhoneTextWatcher is attached
                        // only once even across repeated saves.
                        if (tel.getTag(AppR.id.gca_st_tel) == null) {
                            tel.addTextChangedListener(PhoneTextWatcher(tel, activity))
                            tel.setTag(AppR.id.gca_st_tel, true)
                        }
                        val json3 = JSONObject()
                        json3.put("stname", name.text)
                        if (pca.getTag() != null) {
                            val tag4 = pca.getTag() as String
                            val split4 = tag4.split("^")
                            json3.put("province", split4[0]); json3.put("city", split4[1]); json3.put("area", split4[2])
                        } else { json3.put("province", ""); json3.put("city", ""); json3.put("area", "") }
                        json3.put("dis", details.text)
                        json3.put("account", tel.text)
                        // Appends this store's JSON using the same "%s," pattern as the first
                        // item.
                        GoodsUtils.appendFormatted(arrayOf<Any?>(json3.toString()), 1, "%s,", "format(format, *args)", sb)
                    }
                }
                // Wraps the builder text, as cut by GoodsUtils.substringRange, in square brackets
                // to form the items array.
                val format = String.format(
                    "[%s]",
                    GoodsUtils.substringRange(sb.toString(), "sb.toString()", sb, 1, 0, "this as java.lang.String…ing(startIndex, endIndex)")
                )
                params.addParameter("items", format)
                params.addParameter("tel", activity.findViewById<EditText>(R.id.gca_et_tel).text.toString())
                params.addParameter("conat", activity.findViewById<EditText>(R.id.gca_et_connect).text.toString())
                // The type index is shifted by one, so customerType 0 is sent as "1".
                params.addParameter("site", (activity.customerType + 1).toString())
                val user4 = AppState.currentUser
                if (user4 == null) throw NullPointerException()
                params.addParameter("act", user4.account)
                val user5 = AppState.currentUser
                if (user5 == null) throw NullPointerException()
                // The CRM id is sent as a decimal string.
                params.addParameter("crm", java.lang.String.format("%d", user5.crmid))
                params.addParameter("info", remark.toString())
                // The loading dialog shows before the post, and GuestComAddSaveCallback handles
                // the reply.
                activity.showLoadingDialog()
                x.http().post(params, GuestComAddSaveCallback(activity))
            }
            5 -> activity.setGenderChecked(1)
            else -> activity.setCompanyType(1)
        }
    }

}
