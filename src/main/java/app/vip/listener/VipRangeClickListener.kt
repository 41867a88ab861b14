/*
 * Dispatches clicks on the member grade editing screen by an action code fixed at construction.
 * Most codes open a popup or picker on the activity. Codes 11 to 15 and the fallback record a
 * choice from a popup: each dismisses its popup, sets a field, and for 12 onward calls
 * updateTypeLabels. Code 6 gathers the form fields, the chosen type codes and several view tags
 * into one JSON settings object, then posts it with the company, group and name to msettingAddUrl.
 * Code 9 builds the upgrade-standard popup, whose entries create further listeners of this class
 * and of VipRangeClickListener2.
 */
package app.vip.listener

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.vip.ActivityVipRangeNew
import org.json.JSONObject
import org.xutils.http.RequestParams
import org.xutils.x
import unnamed.ViewHelper
import app.util.AppState
import app.util.WindowUtil
import app.widget.CustomPopupWindow

class VipRangeClickListener(
    val activity: ActivityVipRangeNew,
    val action: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                activity.onBackPressed()
            }

            1 -> {
                activity.makeSc(1)
            }

            2 -> {
                activity.showIntegralPopup(34)
            }

            3 -> {
                activity.showIntegralPopup(36)
            }

            4 -> {
                activity.showStatusPopup(35)
            }

            5 -> {
                activity.showStatusPopup(37)
            }

            6 -> {
                // The loading dialog is shown before the request is built. The post at the end is
                // asynchronous, and its result goes to VipRangeSaveCallback.
                activity.showLoadingDialog()
                val param = RequestParams(AppState.msettingAddUrl)
                // Company and group id are formatted with "%d" into "com" and "mgid".
                // selectedGroup must be set, or the !! throws before anything is posted.
                AdapterUtils.addFormattedParam(
                    arrayOf<Any?>(AppState.currentUser!!.company), 1, "%d", "format(format, *args)", param, "com"
                )
                AdapterUtils.addFormattedParam(
                    arrayOf<Any?>(activity.selectedGroup!!.id), 1, "%d", "format(format, *args)", param, "mgid"
                )
                // The name field goes under "key", and "act" carries the current account, which
                // must be non-null.
                ViewHelper.addTextParam(activity.findViewById<EditText>(R.id.vrn_name), param, "key")
                param.addBodyParameter("act", AppState.currentUser!!.account!!)
                // stt collects every grade setting into one JSON object, which is later sent as a
                // single string body parameter.
                val stt = JSONObject()
                stt.put(
                    "upgradestd",
                    when (activity.upgradeType) {
                        1 -> "Point"
                        2 -> "CurPoint"
                        3 -> "Balance"
                        4 -> "ChargeVal"
                        else -> "None"
                    },
                )
                AdapterUtils.putText(activity.findViewById<EditText>(R.id.vrn_upDown), stt, "stdval")
                AdapterUtils.putText(activity.findViewById<EditText>(R.id.vrn_upUp), stt, "stdmax")
                AdapterUtils.putText(activity.findViewById<EditText>(R.id.vrn_upSort), stt, "innerindex")
                AdapterUtils.putText(activity.findViewById<EditText>(R.id.vrn_vDiscount), stt, "discount")
                // zsz is encoded as 1 or 2, unlike the 1/0 flags further down.
                stt.put("zsz", if (activity.zszYesSelected) 1 else 2)
                AdapterUtils.putText(activity.findViewById<EditText>(R.id.vrn_bDiscount), stt, "bdaydiscount")
                AdapterUtils.putText(activity.findViewById<EditText>(R.id.vrn_vDMDiscount), stt, "bmonthdiscount")
                stt.put("rule4point", if (activity.scYSelected) 1 else 0)
                AdapterUtils.putText(activity.findViewById<EditText>(R.id.vrn_xf_percent), stt, "ratio4point")
                AdapterUtils.putText(activity.findViewById<EditText>(R.id.vrn_sr_bei), stt, "bdaypointmul")
                AdapterUtils.putText(activity.findViewById<EditText>(R.id.vrn_sr_mbei), stt, "bmonthpointmul")
                AdapterUtils.putText(activity.findViewById<EditText>(R.id.vrn_dis_score), stt, "mindiscount")
                // These keys take each view's tag as is. With Android's JSONObject, a null tag
                // removes the key instead of storing a value. For example, action 11 leaves a tag
                // of 0 on vrn_sp_sc, which is sent as bargain4point.
                stt.put("bargain4point", activity.findViewById<TextView>(R.id.vrn_sp_sc).tag)
                stt.put("pvoucher", activity.findViewById<TextView>(R.id.vrn_sp_voucher).tag)
                stt.put("paward", activity.findViewById<TextView>(R.id.vrn_sp_wallet).tag)
                stt.put("ppoint", activity.findViewById<TextView>(R.id.vrn_sp_dx).tag)
                AdapterUtils.putText(activity.findViewById<EditText>(R.id.vrn_recommend_score), stt, "point4recommend")
                AdapterUtils.putText(activity.findViewById<EditText>(R.id.vrn_diXian_rule), stt, "point2wallet")
                // charge is 0 when stnSelected is true and 1 otherwise, the reverse of the
                // neighbouring 1/0 flags.
                stt.put("charge", if (activity.stnSelected) 0 else 1)
                stt.put(
                    "chargegift",
                    when (activity.chargeType) {
                        1 -> "Card"
                        2 -> "Award"
                        else -> "Voucher"
                    },
                )
                AdapterUtils.putText(activity.findViewById<EditText>(R.id.vrn_xffx_et), stt, "kickback")
                stt.put("bargain4commission", if (activity.spYvSelected) 1 else 0)
                AdapterUtils.putText(activity.findViewById<EditText>(R.id.vrn_yjbl_et), stt, "ratio4commission")
                AdapterUtils.putText(activity.findViewById<EditText>(R.id.vrn_effect), stt, "activeDate")
                AdapterUtils.putText(activity.findViewById<EditText>(R.id.vrn_vy_et), stt, "price")
                stt.put("activecard", activity.findViewById<TextView>(R.id.vrn_kc_message).tag)
                stt.put("point", activity.findViewById<TextView>(R.id.vrn_jf_change).tag)
                stt.put("balance", activity.findViewById<TextView>(R.id.vrn_yue_change).tag)
                stt.put("privilege", activity.findViewById<TextView>(R.id.vrn_yh_valid).tag)
                // operator repeats the account already sent as "act".
                stt.put("operator", AppState.currentUser!!.account)
                param.addBodyParameter("stt", stt.toString())
                // "com" is added here again as a body parameter in plain toString form, alongside
                // the formatted value added above.
                param.addBodyParameter("com", AppState.currentUser!!.company.toString())
                x.http().post(param, VipRangeSaveCallback(activity))
            }

            7 -> {
                activity.makeSt(1)
            }

            8 -> {
                activity.makeSpAdapter(1)
            }

            9 -> {
                // The popup and its six entries are built once and kept on activity.voucherPopup,
                // so later taps only show it.
                if (activity.voucherPopup == null) {
                    val view = LayoutInflater.from(activity.context).inflate(R.layout.pop_sort, null)
                    activity.voucherPopup = CustomPopupWindow(activity.context, view)
                    view.findViewById<TextView>(R.id.pop_sort_sort).apply {
                        text = "累计积分"
                        // Entries alternate between this class and VipRangeClickListener2. For
                        // example, 累计积分 uses action 14 and sets upgradeType 1, while 充值金额 uses 16,
                        // which lands in the fallback and sets 5.
                        setOnClickListener(VipRangeClickListener(activity, 14))
                    }
                    view.findViewById<TextView>(R.id.pop_sort_brand).apply {
                        text = "当前积分"
                        setOnClickListener(VipRangeClickListener2(activity, 12))
                    }
                    view.findViewById<TextView>(R.id.pop_sort_code).apply {
                        text = "钱包余额"
                        setOnClickListener(VipRangeClickListener(activity, 15))
                    }
                    view.findViewById<TextView>(R.id.pop_sort_store).apply {
                        text = "累计充值"
                        setOnClickListener(VipRangeClickListener2(activity, 13))
                    }
                    view.findViewById<TextView>(R.id.pop_sort_guid).apply {
                        text = "充值金额"
                        setOnClickListener(VipRangeClickListener(activity, 16))
                    }
                    view.findViewById<TextView>(R.id.pop_sort_cancel).apply {
                        text = "不升级"
                        setOnClickListener(VipRangeClickListener2(activity, 14))
                    }
                    // RangeDismissListener with code 1 is attached once and runs whenever this
                    // popup closes.
                    activity.voucherPopup!!.setOnDismissListener(RangeDismissListener(activity, 1))
                }
                // The window is dimmed to half alpha before the popup is shown at the bottom,
                // anchored to the root layout R.id.main.
                WindowUtil.setWindowAlpha(activity, 0.5f)
                activity.voucherPopup!!.showAtLocation(
                    activity.findViewById<LinearLayout>(R.id.main), Gravity.BOTTOM, 0, 0
                )
            }

            10 -> {
                activity.makeZsz(1)
            }

            11 -> {
                // cardPopup must already exist. This choice stores tag 0 on vrn_sp_sc, which a
                // later save sends as bargain4point.
                activity.cardPopup!!.dismiss()
                activity.findViewById<TextView>(R.id.vrn_sp_sc).tag = 0
                activity.findViewById<TextView>(R.id.vrn_sp_sc).text = "不积分"
            }

            12 -> {
                // Codes 12 and 13 set chargeType 1 and 3, which a save sends as "Card" and
                // "Voucher".
                activity.walletPopup!!.dismiss()
                activity.chargeType = 1
                activity.updateTypeLabels()
            }

            13 -> {
                activity.walletPopup!!.dismiss()
                activity.chargeType = 3
                activity.updateTypeLabels()
            }

            14 -> {
                // Codes 14 and 15 set upgradeType 1 and 3, which a save sends as "Point" and
                // "Balance".
                activity.voucherPopup!!.dismiss()
                activity.upgradeType = 1
                activity.updateTypeLabels()
            }

            15 -> {
                activity.voucherPopup!!.dismiss()
                activity.upgradeType = 3
                activity.updateTypeLabels()
            }

            else -> {
                // Any code not matched above, including 16, lands here and sets upgradeType 5,
                // which the save maps to "None".
                activity.voucherPopup!!.dismiss()
                activity.upgradeType = 5
                activity.updateTypeLabels()
            }
        }
    }
}
