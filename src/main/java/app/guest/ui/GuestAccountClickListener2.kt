/*
 * Handles clicks on the customer account form. The action number passed in at construction picks
 * the branch. Most branches hand work back to ActivityGuestAccountNew: choosing the operator,
 * choosing a customer, and setting the account type, status or signs. Action 1 reads the form
 * fields into a request and posts it, and the reply goes to GuestAccountSubmitCallback, which
 * closes the loading dialog opened here. Action 3 builds the status popup once and keeps it on the
 * activity; two of its options are wired to new instances of this listener with actions 8 and 9.
 */
package app.guest.ui

import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.util.AppState
import app.util.WindowUtil
import app.widget.CustomPopupWindow
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id as yunsungId
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.base.WindowAlphaResetListener
import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestAccountNew
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWhSelectGuest
import org.xutils.http.RequestParams
import org.xutils.x

/**
 * 客户账目界面点击事件监听
 *
 * action决定要执行的操作。
 */
class GuestAccountClickListener2(private val activity: ActivityGuestAccountNew, private val action: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {//选择经办人
                // Both branches pass 34. While vipList is still null, the list is loaded instead
                // of the picker being shown.
                if (activity.vipList == null) {//加载vip列表
                    activity.loadVipList(34)
                } else {
                    activity.showVipPicker(34)
                }
            }
            1 -> {//提交
                // Each payment field is 0.0 when empty, otherwise its value times the opposite of
                // symbol. With symbol -1, an entered 50 becomes 50.0; with symbol 1, it becomes
                // -50.0.
                val cash: Double = if (activity.findViewById<EditText>(yunsungId.an_cash).text.toString().isEmpty()) 0.0 else AdapterUtils.getDoubleText(activity.findViewById<EditText>(yunsungId.an_cash)) * (0 - activity.symbol)
                val pos: Double = if (activity.findViewById<EditText>(yunsungId.an_pos).text.toString().isEmpty()) 0.0 else AdapterUtils.getDoubleText(activity.findViewById<EditText>(yunsungId.an_pos)) * (0 - activity.symbol)
                val wc: Double = if (activity.findViewById<EditText>(yunsungId.an_wc).text.toString().isEmpty()) 0.0 else AdapterUtils.getDoubleText(activity.findViewById<EditText>(yunsungId.an_wc)) * (0 - activity.symbol)
                val ap: Double = if (activity.findViewById<EditText>(yunsungId.an_ap).text.toString().isEmpty()) 0.0 else AdapterUtils.getDoubleText(activity.findViewById<EditText>(yunsungId.an_ap)) * (0 - activity.symbol)
                val wxs: Double = if (activity.findViewById<EditText>(yunsungId.an_wxs).text.toString().isEmpty()) 0.0 else AdapterUtils.getDoubleText(activity.findViewById<EditText>(yunsungId.an_wxs)) * (0 - activity.symbol)
                val aps: Double = if (activity.findViewById<EditText>(yunsungId.an_aps).text.toString().isEmpty()) 0.0 else AdapterUtils.getDoubleText(activity.findViewById<EditText>(yunsungId.an_aps)) * (0 - activity.symbol)
                // The pay JSON is built by string concatenation, with every number quoted as a
                // string. cashier is the sum of the six signed amounts, so cash 50.0 and pos 20.0
                // with the rest empty give "70.0".
                val pay = "{\"cash\":\"" + cash + "\",\"pos\":\"" + pos + "\"," +
                        "\"wechat\":\"" + wc + "\",\"alipay\":\"" + ap + "\"," +
                        "\"wechatscan\":\"" + wxs + "\",\"aliscan\":\"" + aps + "\",\"cashier\":\"" + (cash + pos + wc + ap + wxs + aps) + "\"}"
                // The loading dialog shown here is closed by
                // GuestAccountSubmitCallback.onFinished.
                activity.showLoadingDialog()
                val params = RequestParams(AppState.customeraccountAddUrl)
                // The !! on the current user, store, customer, operator and auditor means that if
                // any of them is still null, a NullPointerException is thrown before the post is
                // made.
                params.addParameter("com", AppState.currentUser!!.company.toString())
                params.addParameter("st", activity.selectedStore!!.id.toString())
                params.addParameter("cus", activity.selectedSupplier!!.id.toString())
                params.addParameter("cusst", activity.selectedSupplier!!.shop.toString())
                // Unlike the payment amounts, money is multiplied by symbol itself. With symbol
                // -1, an entered 100 is sent as -100.0, while an entered payment of 50 is sent as
                // 50.0.
                params.addParameter("money", (AdapterUtils.getDoubleText(activity.findViewById<EditText>(yunsungId.an_money)) * activity.symbol).toString())//费用
                // 数量可以不填
                params.addParameter("amount", if (activity.findViewById<EditText>(yunsungId.an_num).text.toString().isEmpty()) {
                    ""
                } else {
                    (activity.findViewById<EditText>(yunsungId.an_num).text.toString().toInt() * activity.symbolAmount).toString()
                })
                params.addParameter("type", activity.accountType)
                params.addParameter("billno", activity.findViewById<EditText>(yunsungId.an_bn).text.toString())//订单号
                params.addParameter("sts", activity.accountStatus)//状态
                params.addParameter("act", activity.operatorVip!!.account.toString())//经办人
                params.addParameter("tdate", activity.accountDate)//日期
                params.addParameter("auditor", activity.auditorVip!!.account.toString())//审核
                params.addParameter("pay", pay)//支付
                params.addParameter("rmk", activity.findViewById<EditText>(yunsungId.an_mark).text.toString())//备注
                //提交
                x.http().post(params, GuestAccountSubmitCallback(activity))
            }
            2 -> {//选择客户
                // 506 is the request code the activity's result handling must match for the chosen
                // customer.
                activity.startActivityForResult(Intent(activity.context, ActivityWhSelectGuest::class.java), 506)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            3 -> {//选择账目状态
                //初始化状态选择窗口
                if (activity.statusPopup == null) {
                    // This runs only on the first click. Later clicks reuse the popup stored on
                    // the activity, so the option listeners are attached once.
                    val mView = LayoutInflater.from(activity.context).inflate(R.layout.pop_status, null)
                    activity.statusPopup = CustomPopupWindow(activity.context, mView)
                    val drafts: TextView = mView.findViewById(R.id.pop_status_v1)
                    val submit: TextView = mView.findViewById(R.id.pop_status_v2)
                    val verified: TextView = mView.findViewById(R.id.pop_status_v3)
                    // The fourth option is hidden, leaving three choices.
                    val deleted: View = mView.findViewById<TextView>(R.id.pop_status_v4)
                    deleted.visibility = View.GONE
                    drafts.text = "保存"
                    submit.text = "提交"
                    verified.text = "已审核"
                    // Save maps to action 8 (status 0) and verified to action 9, which falls into
                    // the else branch (status 2). Submit goes to the separate
                    // GuestAccountClickListener with action 10.
                    drafts.setOnClickListener(GuestAccountClickListener2(activity, 8))
                    submit.setOnClickListener(GuestAccountClickListener(activity, 10))
                    verified.setOnClickListener(GuestAccountClickListener2(activity, 9))
                    // Dismissal is handed to WindowAlphaResetListener with 23, while the window is
                    // dimmed to 0.5 before every showing below.
                    activity.statusPopup!!.setOnDismissListener(WindowAlphaResetListener(activity, 23))
                }
                //显示窗口
                WindowUtil.setWindowAlpha(activity, 0.5f)
                activity.statusPopup!!.showAtLocation(activity.findViewById<LinearLayout>(yunsungId.main), Gravity.BOTTOM, 0, 0)
            }
            // This branch only ever sets the negative sign. symbol -1 later makes the payment
            // amounts in action 1 keep their entered sign and money turn negative.
            4 -> {//金额符号设为负
                activity.findViewById<CheckBox>(yunsungId.an_ck1).isChecked = true
                activity.findViewById<CheckBox>(yunsungId.an_ck2).isChecked = false
                activity.symbol = -1
            }
            // symbolAmount -1 multiplies the entered quantity in action 1, so an entered 3 is sent
            // as -3.
            5 -> {//数量符号设为负
                activity.findViewById<CheckBox>(yunsungId.an_ck3).isChecked = true
                activity.findViewById<CheckBox>(yunsungId.an_ck4).isChecked = false
                activity.symbolAmount = -1
            }
            6 -> {//选择账目类型
                // Actions 6 and 7 pass account types 1 and 3 respectively.
                activity.onAccountTypeChosen(1)
            }
            7 -> {//选择账目类型
                activity.onAccountTypeChosen(3)
            }
            8 -> {//选择状态-保存
                activity.onStatusChosen(0)
            }
            else -> {//选择状态-已审核
                // Reached by action 9 and by any other unlisted action number.
                activity.onStatusChosen(2)
            }
        }
    }

}
