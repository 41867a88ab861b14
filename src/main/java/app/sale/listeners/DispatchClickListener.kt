/*
 * Routes a view click to one of many screens, choosing the action by the integer kind fixed at
 * construction and casting the stored target to the class that kind expects. Most kinds just close
 * the target, reload its data or open another activity for a result. The caller must pair each
 * kind with a target of the matching class, or the cast throws ClassCastException. Kind 6 does the
 * most work: it reads the staff form from the target's adapter, builds user JSON and per-store
 * role JSON, and posts them with xUtils, handing the reply to StaffAddSaveCallback.
 */
package app.sale.listeners

import android.content.Intent
import android.view.View
import android.widget.EditText
import app.clickhandler.StaffAddSaveCallback
import app.goods.stock.GoodsStockFragment
import app.request.GoodsUtils
import app.util.AppPrefs
import app.util.AppState
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.sale.ActivityExchangeVoucher
import cn.nornefen.yunsung.activity.sale.ActivitySelectDiscounter
import cn.nornefen.yunsung.activity.sale.AtyRetailCountOther
import cn.nornefen.yunsung.activity.staff.ActivityPartnerAdd
import cn.nornefen.yunsung.activity.staff.ActivitySelectPermission
import cn.nornefen.yunsung.activity.staff.ActivitySelectRole
import cn.nornefen.yunsung.activity.staff.ActivityStaffAdd
import cn.nornefen.yunsung.activity.vip.AtySelectCharge
import cn.nornefen.yunsung.activity.vip.AtySelectVoucherList
import cn.nornefen.yunsung.activity.vip.FragmentVipDetailsOther
import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestAccountNew
import cn.nornefen.yunsung.activity.whole.guest.ActivityWholeGuestAccountDetails
import cn.nornefen.yunsung.activity.whole.guest.ActivityWholeGuestStoreAddEdit
import cn.nornefen.yunsung.activity.whole.guest.FragmentGuestOutStockDetails
import cn.nornefen.yunsung.activity.whole.guest.FragmentWholeGuestDetailsHome
import cn.nornefen.yunsung.activity.whole.newcount.ActivitySelsaNixHomeDetails
import cn.nornefen.yunsung.activity.whole.newcount.FragmentSelsaNixCode
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeMode
import cn.nornefen.yunsung.activity.yuncang.ActivityYBSelectStore
import cn.nornefen.yunsung.activity.yuncang.ActivityYBillDetails
import cn.nornefen.yunsung.activity.yuncang.FragmentSelsaNixGuest
import cn.nornefen.yunsung.activity.yuncang.lowerguest.ActivityLowerCodeDetails
import cn.nornefen.yunsung.activity.yuncang.lowerguest.FragmentLowerCode
import cn.nornefen.yunsung.activity.yuncang.lowerguest.FragmentLowerSort
import cn.nornefen.yunsung.tools.AtyDialogEt
import org.json.JSONArray
import org.json.JSONObject
import org.xutils.http.RequestParams
import org.xutils.x

/**
 * 点击事件分发器
 */
class DispatchClickListener(
    private val kind: Int,
    private val target: Any?
) : View.OnClickListener {

    /**
     * Nothing is read from the clicked view, so the listener does the same thing whichever view it
     * is attached to.
     */
    override fun onClick(view: View) {
        // Kinds 8 and 18 have no branch, so they fall into the final else like any other unlisted
        // value and their target is cast to AtyDialogEt.
        when (kind) {
            0 -> { // ActivitySelectDiscounter
                val a = target as ActivitySelectDiscounter
                val intent = Intent(a.getContextSafe(), ActivityExchangeVoucher::class.java)
                intent.putExtra("data", a.vip)
                // The chosen voucher comes back through the target's activity-result handling
                // under request code 380, so that code must stay in step with the handler.
                a.startActivityForResult(intent, 380)
            }
            1 -> (target as AtyRetailCountOther).onBackPressed() // AtyRetailCountOther
            2 -> (target as SaleFragment).loadSaleGoods(false, false) // SaleFragment
            3 -> (target as ActivityPartnerAdd).onBackPressed() // ActivityPartnerAdd
            4 -> (target as ActivitySelectPermission).onBackPressed() // ActivitySelectPermission
            5 -> (target as ActivitySelectRole).onBackPressed() // ActivitySelectRole
            6 -> { // ActivityStaffAdd
                val a = target as ActivityStaffAdd
                // The adapter holds every form value used below and must be set before this click,
                // since !! throws otherwise; currentUser must likewise be non-null.
                val adapter = a.adapter!!
                val params = RequestParams(AppState.ucenterAddUrl)
                params.addBodyParameter("com", String.format("%d", AppState.currentUser!!.company))
                
                val user = JSONObject()
                user.put("customizedaccount", adapter.account)
                user.put("nickname", adapter.nickname)
                // An empty password field is replaced by the fixed default rather than sent empty.
                val pass = if (adapter.password.isEmpty()) "123456" else adapter.password
                user.put("password", pass)
                user.put("avatar", "")
                user.put("contactaddr", adapter.detailsAddress)
                user.put("idcard", adapter.identityId)
                val remark = JSONObject()
                // JSONObject.accumulate stores the first value plainly and turns the key into an
                // array from the second value on, so one extra field gives keys a and values x,
                // while two give keys [a,b] and values [x,y]. extraValues must have at least as
                // many entries as extraNames.
                if (adapter.extraNames.size > 0) {
                    for ((i, name) in adapter.extraNames.withIndex()) {
                        remark.accumulate("keys", name)
                        remark.accumulate("values", adapter.extraValues[i])
                    }
                }
                // The remark is sent as a JSON string nested inside the user JSON, not as an
                // object; with no extra fields it is the text {}.
                user.put("remark", remark.toString())
                user.put("gender", "1")
                params.addBodyParameter("user", user.toString())
                val role = JSONArray()
                // Each store role becomes one JSON object holding the store id, the role id, a
                // menu of removed and added sub-roles with the resulting per-platform id lists,
                // and a status.
                for (entity in adapter.roles) {
                    val json = JSONObject()
                    json.put("store", String.format("%d", entity.st!!.id))
                    json.put("roleid", String.format("%d", entity.stRole!!.id))
                    val menu = JSONObject()
                    val appnewList = entity.appnewList
                    val web = entity.rule4webList
                    val pc = entity.rule4pcList
                    // Removals run before additions, so an id listed in both subRole and addRole
                    // is taken out of its platform list and then put back.
                    if (entity.subRole != null) {
                        if (entity.subRole!!.size > 0) {
                            val builder = StringBuilder()
                            for (role4store in entity.subRole!!) {
                                // A null or unrecognised platform leaves all three lists
                                // untouched, but the entry is still passed to appendFormatted for
                                // the subrole text.
                                if (role4store.platform != null) {
                                    when (role4store.platform) {
                                        "APPN" -> appnewList?.remove(String.format("%d", role4store.id))
                                        "Web" -> web?.remove(String.format("%d", role4store.id))
                                        "PC" -> pc?.remove(String.format("%d", role4store.id))
                                    }
                                }
                                GoodsUtils.appendFormatted(
                                    arrayOf<Any?>(role4store.id, AppState.currentUser!!.id, role4store.platform),
                                    3,
                                    "%d@%d@%s,",
                                    "format(format, *args)",
                                    builder
                                )
                            }
                            val result = builder.toString()
                            // The last character of the built text is cut off, which assumes the
                            // appended entries end with the comma from the pattern.
                            menu.put("subrole", result.substring(0, builder.toString().length - 1))
                        } else {
                            menu.put("subrole", "")
                        }
                    } else {
                        menu.put("subrole", "")
                    }
                    if (entity.addRole != null) {
                        if (entity.addRole!!.size > 0) {
                            val builder = StringBuilder()
                            for (role4store2 in entity.addRole!!) {
                                val pattern = "%d@%d@%s,"
                                // Each entry becomes id@userId@platform followed by a comma; for
                                // example, id 7, user 42 and platform Web give 7@42@Web, and a
                                // null platform prints as null.
                                val item = String.format(pattern, role4store2.id, AppState.currentUser!!.id, role4store2.platform)
                                builder.append(item)
                                if (role4store2.platform != null) {
                                    when (role4store2.platform) {
                                        "APPN" -> appnewList?.add(String.format("%d", role4store2.id))
                                        "Web" -> web?.add(String.format("%d", role4store2.id))
                                        "PC" -> pc?.add(String.format("%d", role4store2.id))
                                    }
                                }
                            }
                            val result2 = builder.toString()
                            // Dropping the final character removes the trailing comma, so two
                            // entries yield 7@42@Web,9@42@PC.
                            menu.put("addrole", result2.substring(0, builder.toString().length - 1))
                        } else {
                            menu.put("addrole", "")
                        }
                    } else {
                        menu.put("addrole", "")
                    }

                    // The lists are joined only after both passes, so they reflect the removals
                    // and additions just applied.
                    menu.put("APPN", AppPrefs.joinList(appnewList))
                    menu.put("PC", AppPrefs.joinList(pc))
                    menu.put("Web", AppPrefs.joinList(web))
                    json.put("menu", menu)
                    json.put("storein", "")
                    // sts 1 maps to Normal and 2 to Forbidden; any other value, including 0, maps
                    // to Delete.
                    val sts = when (entity.sts) {
                        1 -> "Normal"
                        2 -> "Forbidden"
                        else -> "Delete"
                    }
                    json.put("status", sts)
                    role.put(json)
                }
                params.addBodyParameter("role", role.toString())
                // The request is sent asynchronously, and StaffAddSaveCallback receives the
                // activity to act on the outcome.
                x.http().post(params, StaffAddSaveCallback(a))
            }
            7 -> (target as GoodsStockFragment).loadStockData(false, false) // GoodsStockFragment
            9 -> (target as AtySelectCharge).loadChargeRules() // AtySelectCharge
            10 -> (target as AtySelectVoucherList).onBackPressed() // AtySelectVoucherList
            11 -> { // FragmentVipDetailsOther
                val a = target as FragmentVipDetailsOther
                // mode is assigned before loading so the load runs under mode 0; kinds 14, 24 and
                // 25 follow the same pattern.
                a.mode = 0
                a.loadDetails(false, false)
            }
            12 -> { // ActivityWholeGuestAccountDetails
                val a = target as ActivityWholeGuestAccountDetails
                val intent = Intent(a.context, ActivityGuestAccountNew::class.java)
                intent.putExtra("data", a.supplier)
                // Request code 111 identifies this return in the target's activity-result
                // handling.
                a.startActivityForResult(intent, 111)
            }
            13 -> (target as ActivityWholeGuestStoreAddEdit).onBackPressed() // ActivityWholeGuestStoreAddEdit
            14 -> { // FragmentGuestOutStockDetails
                val a = target as FragmentGuestOutStockDetails
                a.mode = 0
                a.loadData(false, false, true)
            }
            15 -> (target as FragmentWholeGuestDetailsHome).loadData(true, true) // FragmentWholeGuestDetailsHome
            16 -> (target as ActivitySelsaNixHomeDetails).onBackPressed() // ActivitySelsaNixHomeDetails
            17 -> (target as FragmentSelsaNixCode).refreshGoods() // FragmentSelsaNixCode
            19 -> { // ActivityWholeMode
                val a = target as ActivityWholeMode
                // dialog must be non-null whenever this kind is clicked, or !! throws.
                a.dialog!!.dismiss()
            }
            20 -> (target as ActivityYBSelectStore).loadStoreList() // ActivityYBSelectStore
            21 -> (target as ActivityYBillDetails).loadBillDetails() // ActivityYBillDetails
            22 -> (target as FragmentSelsaNixGuest).loadFromActivity() // FragmentSelsaNixGuest
            23 -> (target as ActivityLowerCodeDetails).onBackPressed() // ActivityLowerCodeDetails
            24 -> { // FragmentLowerCode
                val a = target as FragmentLowerCode
                a.mode = 0
                a.loadData(false, false, true)
            }
            25 -> { // FragmentLowerSort
                val a = target as FragmentLowerSort
                a.mode = 0
                a.loadData(false, false, true)
            }
            else -> { // AtyDialogEt
                val a = target as AtyDialogEt
                val intent = Intent()
                // The text typed in dg_et is returned with result code 1, and setResult runs
                // before closing so the caller receives it.
                intent.putExtra("data", a.findViewById<EditText>(R.id.dg_et).text.toString())
                a.setResult(1, intent)
                a.onBackPressed()
            }
        }
    }
}
