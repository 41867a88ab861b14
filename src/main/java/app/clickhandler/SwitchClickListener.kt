/*
 * Routes one shared View.OnClickListener type to many screens: the constructor's kind picks a
 * branch in onClick, and that branch casts target to the one class it expects. A wrong pairing of
 * kind and target fails with a ClassCastException at click time. Most branches only close the
 * screen, reload its data or open another screen. Two branches build JSON and post it with xUtils,
 * showing a loading dialog first and leaving the response to a callback. Branch 10 keeps a
 * single-expanded-row state on the adapter in step with each item's expand flag.
 */
package app.clickhandler

import android.content.Intent
import android.view.View
import android.widget.EditText
import app.adapter.ChargeRulerAdapter
import app.guest.ui.GuestStoreAddEditCallback
import app.util.AppState
import app.vip.listener.VipInfoFragment
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.staff.ActivityPartnerAdd
import cn.nornefen.yunsung.activity.staff.ActivityRoleManager
import cn.nornefen.yunsung.activity.staff.ActivityRoleNew
import cn.nornefen.yunsung.activity.staff.ActivitySelectPermission
import cn.nornefen.yunsung.activity.staff.ActivitySelectRole
import cn.nornefen.yunsung.activity.staff.ActivityStaffAdd
import cn.nornefen.yunsung.activity.vip.AtySelectCharge
import cn.nornefen.yunsung.activity.vip.AtySelectVoucher
import cn.nornefen.yunsung.activity.vip.AtySelectVoucherList
import cn.nornefen.yunsung.activity.vip.AtyVipExchange
import cn.nornefen.yunsung.activity.whole.guest.ActivityWholeGuestStore
import cn.nornefen.yunsung.activity.whole.guest.ActivityWholeGuestStoreAddEdit
import cn.nornefen.yunsung.activity.whole.newcount.ActivitySelsaNixHomeDetails
import cn.nornefen.yunsung.activity.whole.newcount.FragmentSelsaNixHome
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeInStoreDetails
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeModeNew
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeSelectGuest
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeSelectGuestStore
import cn.nornefen.yunsung.activity.yuncang.ActivityYBSelectStore
import cn.nornefen.yunsung.activity.yuncang.FragmentSelsaNixMy
import cn.nornefen.yunsung.activity.yuncang.lowerguest.ActivityLowerCodeDetails
import cn.nornefen.yunsung.activity.yuncang.lowerguest.FragmentLowerBrand
import cn.nornefen.yunsung.activity.yuncang.lowerguest.FragmentLowerGuest
import cn.nornefen.yunsung.entity.ChargeEntity
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.entity.SupplierEntity
import cn.nornefen.yunsung.tools.ActivityDialogImg
import cn.nornefen.yunsung.tools.ActivityDialogImgLocal
import cn.nornefen.yunsung.tools.AtyDialogEt
import org.json.JSONArray
import org.json.JSONObject
import org.xutils.http.RequestParams
import org.xutils.x

// Shared click handler: `kind` selects which action runs on `target`.
class SwitchClickListener(val kind: Int, val target: Any): View.OnClickListener {

    override fun onClick(view: View) {
        when(kind) {
            0 -> {
                val ins = target as ActivityPartnerAdd
                ins.showLoadingDialog()
                val params = RequestParams(AppState.ucenterAddUrl)
                // The company id is sent as a decimal string and the user is force-unwrapped, so
                // this branch needs a logged-in user or it throws.
                params.addBodyParameter("com", String.format("%d", AppState.currentUser!!.company))
                val userJson = JSONObject()
                userJson.put("customizedaccount", ins.adapter!!.account)
                userJson.put("nickname", ins.adapter!!.vipNickName)
                // An empty password field is replaced by a fixed default rather than sent empty.
                userJson.put("password",
                    if (ins.adapter!!.password.isEmpty()) "123456" else ins.adapter!!.password)
                userJson.put("avatar", "")
                userJson.put("contactaddr", ins.adapter!!.detailsAddress)
                userJson.put("idcard", ins.adapter!!.identityId)
                val remarkJson = JSONObject()
                // With org.json's accumulate, one row leaves keys and values as plain strings, and
                // two or more rows turn them into parallel arrays. secondColumn must be at least
                // as long as firstColumn, or indexing throws. With no rows the remark is "{}".
                if (ins.adapter!!.firstColumn.size > 0) {
                    for ((j, i) in ins.adapter!!.firstColumn.withIndex()) {
                        remarkJson.accumulate("keys", i)
                        remarkJson.accumulate("values", ins.adapter!!.secondColumn[j])
                    }
                }
                userJson.put("remark", remarkJson.toString())
                userJson.put("gender", "1")
                params.addBodyParameter("user", userJson.toString())
                val roleArray = JSONArray()
                // Each role becomes one JSON object, and the whole array goes out as the single
                // "role" body field.
                for (s in ins.adapter!!.roles) {
                    val roleJson = JSONObject()
                    roleJson.put("store", "0")
                    roleJson.put("roleid", String.format("%d", s.stRole!!.id))
                    val menu = JSONObject()
                    if (s.subRole != null && s.subRole!!.size > 0) {
                        val sb = StringBuilder()
                        // Builds a comma-joined id list; e.g. sub-role ids 3 and 7 give "3,7," and
                        // then "3,7". The size check above guarantees the builder is non-empty
                        // before the last character is cut.
                        s.subRole!!.forEach {
                            sb.append(String.format("%d,", it.id))
                        }
                        menu.put("subrole", sb.toString()
                            .substring(0, sb.toString().length - 1))
                    } else {
                        menu.put("subrole", "")
                    }

                    if (s.addRole != null && s.addRole!!.size > 0) {
                        val sb = StringBuilder()
                        s.addRole!!.forEach {
                            // Each added role is tagged with the current user's id; e.g. role 5
                            // and user 42 give "5@42", so two roles become "5@42,9@42".
                            sb.append(String.format("%d@%d,", it.id, AppState.currentUser!!.id))
                        }
                        menu.put(
                            "addrole",
                            sb.toString().substring(0, sb.toString().length - 1)
                        )
                    } else {
                        menu.put("addrole", "")
                    }
                    // Unlike subrole and addrole, an empty or null roleItem list leaves the
                    // "allrole" key out of menu altogether instead of sending "".
                    if (s.roleItem != null && s.roleItem!!.size > 0) {
                        val sb = StringBuilder()
                        s.roleItem!!.forEach {
                            sb.append(String.format("%d,", it.id))
                        }
                        menu.put(
                            "allrole",
                            sb.toString().substring(0, sb.toString().length - 1)
                        )
                    }
                    roleJson.put("menu", menu)

                    var storeStr = StringBuffer()
                    // stList is force-unwrapped and each element cast to StoreEntity, so a null
                    // list or a non-store element throws here.
                    s.stList!!.forEach {
                        val storeEntity = it as StoreEntity
                        storeStr.append("${storeEntity.id},")
                    }

                    // No stores give an empty string. Otherwise the trailing comma is cut, e.g.
                    // "12,15," becomes "12,15".
                    roleJson.put(
                        "storein",
                        if (storeStr.isEmpty()) "" else storeStr.toString()
                            .substring(0, storeStr.toString().length - 1)
                    )
                    roleJson.put(
                        "status",
                        when (s.sts) {
                            1 -> "Normal"
                            2 -> "Forbidden"
                            else -> "Delete"
                        }
                    )
                    roleArray.put(roleJson)
                }
                params.addBodyParameter("role", roleArray.toString())

                AppState.gson
                // The request runs asynchronously. PartnerAddCallback gets the activity so it can
                // handle the reply for the loading dialog shown at the start of this branch.
                x.http().post(params, PartnerAddCallback(ins))
            }
            1 -> {
                val ins = target as ActivityRoleManager
                // Request code 111 lets ActivityRoleManager match the result when ActivityRoleNew
                // returns.
                ins.startActivityForResult(Intent(ins.context, ActivityRoleNew::class.java), 111)
            }
            2 -> {
                val ins = target as ActivitySelectPermission
                ins.loadPermissions()
            }
            3 -> {
                val ins = target as ActivitySelectRole
                ins.loadRoleTree()
            }
            4 -> {
                val ins = target as ActivityStaffAdd
                ins.onBackPressed()
            }
            5 -> {
                val ins = target as AtySelectCharge
                ins.onBackPressed()
            }
            6 -> {
                val ins = target as AtySelectVoucher
                ins.onBackPressed()
            }
            7 -> {
                val ins = target as AtySelectVoucherList
                ins.loadVouchers(false, false)
            }
            8 -> {
                val ins = target as AtyVipExchange
                ins.onBackPressed()
            }
            9 -> {
                val ins = target as VipInfoFragment
                ins.loadVipInfo()
            }
            10 -> {
                val ins = target as ChargeRulerAdapter
                // The clicked view's tag must hold the row position as an Int, or the cast throws.
                val pos = view.tag as Int
                val entity = ins.items[pos] as ChargeEntity
                // Only one row is expanded at a time. E.g. if isExpand is 2 and row 5 (collapsed)
                // is tapped, row 5 expands, row 2 collapses, and both rows are redrawn.
                if (entity.expand) {
                    entity.expand = false
                } else {
                    entity.expand = true
                    if (ins.isExpand != -1
                            && ins.isExpand != pos) {
                        ins.items[ins.isExpand].expand = false
                        ins.notifyItemChanged(ins.isExpand)
                    }
                }
                // isExpand is set to pos even when the tap collapsed that row. A later tap on
                // another row then clears pos's flag again, which is harmless because it is
                // already false.
                ins.isExpand = pos
                ins.notifyItemChanged(pos)
            }
            11 -> {
                val ins = target as ActivityWholeGuestStore
                ins.onBackPressed()
            }
            12 -> {
                val ins = target as ActivityWholeGuestStoreAddEdit
                // Nothing is sent when the screen has no supplier. The edited values are read from
                // the first adapter item only.
                if (ins.supplier != null) {
                    val newSupplier = ins.adapter!!.list[0]
                    // Despite its name, arr is a single object; it is posted as a string in the
                    // "cusshop" field.
                    val arr = JSONObject()
                    arr.put("id", "${newSupplier.id}")
                    arr.put("shopname", newSupplier.shopname)
                    arr.put("contactat", newSupplier.contactat)
                    arr.put("credit", newSupplier.credit)
                    arr.put("discount", newSupplier.discount)
                    arr.put("province", newSupplier.province)
                    arr.put("city", newSupplier.city)
                    arr.put("district", newSupplier.district)
                    arr.put("addr", newSupplier.addr)
                    arr.put("operator", newSupplier.operator)
                    arr.put("remark", newSupplier.remark)
                    arr.put("promoter", newSupplier.promoter)
                    arr.put("weight", newSupplier.weight)
                    arr.put("pycode", newSupplier.pycode)

                    val params = RequestParams(AppState.customerEditShopUrl)
                    params.addBodyParameter("com", "${AppState.currentUser!!.company}")
                    params.addBodyParameter("cusshop", arr.toString())
                    // The dialog is shown just before the async post, and
                    // GuestStoreAddEditCallback receives the activity for the reply.
                    ins.showLoadingDialog()
                    x.http().post(params, GuestStoreAddEditCallback(ins))
                }
            }
            13 -> {
                val ins = target as ActivitySelsaNixHomeDetails
                // The counter is reset before the list is reloaded with both flags false.
                ins.counter = 0
                ins.loadList(false, false)
            }
            14 -> {
                val ins = target as FragmentSelsaNixHome
                ins.refresh()
            }
            15 -> {
                val ins = target as ActivityWholeInStoreDetails
                ins.loadGoodsList()
            }
            16 -> {
                val ins = target as ActivityWholeModeNew
                ins.dialog!!.dismiss()
            }
            18 -> {
                val ins = target as ActivityWholeSelectGuest
                // Resets counter to 1 before reloading, unlike the 0 used in branch 13.
                ins.counter = 1
                ins.loadGuests(false, false)
            }
            19 -> {
                val ins = target as ActivityWholeSelectGuestStore
                ins.counter = 1
                // Only canLoadMore is passed by name; other parameters keep their defaults.
                ins.loadStores(canLoadMore = false)
            }
            20 -> {
                val ins = target as ActivityYBSelectStore
                ins.onBackPressed()
            }
            21 -> {
                val ins = target as FragmentSelsaNixMy
                ins.reload()
            }
            22 -> {
                val ins = target as ActivityLowerCodeDetails
                ins.loadDetails()
            }
            23 -> {
                val ins = target as FragmentLowerBrand
                // The brand fragment resets its counter to 0 before loadData, while branch 24 uses
                // 1 for the guest fragment.
                ins.counter = 0
                ins.loadData(false, false, true)
            }
            24 -> {
                val ins = target as FragmentLowerGuest
                ins.counter = 1
                ins.loadData(false, false, true)
            }
            25 -> {
                val ins = target as ActivityDialogImg
                ins.onBackPressed()
            }
            26 -> {
                val ins = target as ActivityDialogImgLocal
                ins.onBackPressed()
            }
            else -> {
                // Any kind not matched by an earlier branch lands here, so target must be an
                // AtyDialogEt.
                val ins = target as AtyDialogEt
                val intent = Intent()
                // The text typed in dg_et is returned to the caller under the "data" extra.
                intent.putExtra("data", ins.findViewById<EditText>(R.id.dg_et).text.toString())
                // The result is set before onBackPressed so that it is already in place when the
                // activity finishes and the caller receives result code 1.
                ins.setResult(1, intent)
                ins.onBackPressed()
            }
        }
    }
}
