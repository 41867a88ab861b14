/*
 * Handles clicks on the member-charge screen, with the constructor's action code choosing the
 * behaviour. Action 0 opens member selection, 1 clears the charge activity and amounts, 2 and 3
 * toggle a payment method, and any other value shows the member popup. All state lives on the
 * AtyVipCharge passed in, including the member list, which is fetched once through
 * VipFetchCallback and then reused.
 */
package app.vip.listener

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.util.AppState
import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.vip.ActivitySelectVip
import cn.nornefen.yunsung.activity.vip.AtyVipCharge
import graphics.ColorUtil
import org.xutils.http.RequestParams
import org.xutils.x

class VipChargeClickListener2(private val activity: AtyVipCharge, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {//选择会员
                val vipBean = activity.store
                // A store must be selected first. It is passed to the selector under the key st,
                // and the result comes back to the activity under request code 186.
                if (vipBean == null) {
                    ToastUtils.showToast(activity.context, 2, "请先选择店铺")
                } else {
                    val intent = Intent(activity.context, ActivitySelectVip::class.java)
                    intent.putExtra("st", activity.store)
                    activity.startActivityForResult(intent, 186)
                    activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
                }
            }
            1 -> {//清除充值活动和金额
                // The pay type and amounts are reset to 0 first. The rule is then cleared, the
                // gift field is made editable again in its orange colour, and the delete icon is
                // hidden.
                activity.selectPayType(0)
                activity.fillPayAmounts(0)

                activity.findViewById<TextView>(R.id.vipCharge_function).text = ""
                activity.findViewById<EditText>(R.id.vipCharge_money).setText("")
                activity.findViewById<EditText>(R.id.vipCharge_gift).setText("")
                activity.chargeRule = null
                activity.findViewById<EditText>(R.id.vipCharge_gift).isEnabled = true
                activity.findViewById<AppCompatImageView>(R.id.vc_funDel).visibility = View.GONE
                activity.findViewById<EditText>(R.id.vipCharge_gift)
                    .setTextColor(
                        ColorUtil.getColor(
                            R.color.colorOrange,
                            activity.context
                        )
                    )
            }
            2 -> {//切换收款方式1
                // The method can only be switched once an amount exists. Tapping the method
                // already in use drops back to type 0, so with payType 1 one tap gives 0 and the
                // next tap gives 1 again.
                if (activity.chargeAmount <= 0) {
                    ToastUtils.showToast(activity.context, 2, "请先填写充值金额或者充值活动")
                } else {
                    if (activity.payType == 1){
                        activity.selectPayType(0)
                        activity.fillPayAmounts(0)
                    } else {
                        activity.selectPayType(1)
                        activity.fillPayAmounts(1)
                    }
                }
            }
            3 -> {//切换收款方式3
                // This is the same toggle as action 2, for type 3.
                if (activity.chargeAmount <= 0) {
                    ToastUtils.showToast(activity.context, 2, "请先填写充值金额或者充值活动")
                } else {
                    if (activity.payType == 3){
                        activity.selectPayType(0)
                        activity.fillPayAmounts(0)
                    } else {
                        activity.selectPayType(3)
                        activity.fillPayAmounts(3)
                    }
                }
            }
            else -> {
                // The list is fetched only while it is null. VipFetchCallback stores an empty list
                // when the reply has no data, so later clicks open the popup without another
                // request. That callback's onFinished dismisses the loading dialog.
                if (activity.vipList == null) {
                    activity.showLoadingDialog()
                    val params = RequestParams(AppState.wholeOperatorUrl)
                    params.addParameter("com", AppState.currentUser!!.company.toString())
                    params.addParameter("st", AppState.currentUser!!.store.toString())
                    x.http().post(params, VipFetchCallback(activity))
                } else
                    activity.showVipPopup()
            }
        }
    }
}
