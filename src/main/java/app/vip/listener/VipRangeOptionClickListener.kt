/*
 * Writes the other choices of the same two popups handled by VipRangeActionClickListener, pairing
 * a numeric tag with a Chinese caption on each setting label. Modes 0 and 1 belong to the points
 * popup, where code 34, 35 or 36 picks the voucher, wallet or points-payment label. Modes 2 and
 * above belong to the notification popup, where codes 34 to 37 pick one of four message labels.
 * Each branch dismisses its popup before looking up the label.
 */
package app.vip.listener

import android.view.View
import android.widget.TextView
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.vip.ActivityVipRangeNew

class VipRangeOptionClickListener(
    private val activity: ActivityVipRangeNew, private val code: Int,
    private val mode: Int
) : View.OnClickListener {

    companion object {
        const val MODE_DEFAULT = 0
        const val MODE_INTEGRAL = 1
        const val MODE_STATE = 2
    }

    override fun onClick(v: View?) {
        when (mode) {
            MODE_DEFAULT -> {
                // Tag 1 marks that only the part paid by voucher, e-wallet or points earns no
                // points, as each caption states. An unknown code just closes the popup.
                activity.integralPopup!!.dismiss()
                when (code) {
                    34 -> {
                        activity.findViewById<TextView>(R.id.vrn_sp_voucher).tag = 1
                        activity.findViewById<TextView>(R.id.vrn_sp_voucher).text = "代金券部分不积分"
                    }
                    35 -> {
                        activity.findViewById<TextView>(R.id.vrn_sp_wallet).tag = 1
                        activity.findViewById<TextView>(R.id.vrn_sp_wallet).text = "电子钱包部分不积分"
                    }
                    36 -> {
                        activity.findViewById<TextView>(R.id.vrn_sp_dx).tag = 1
                        activity.findViewById<TextView>(R.id.vrn_sp_dx).text = "积分部分不积分"
                    }
                }
            }
            MODE_INTEGRAL -> {
                activity.integralPopup!!.dismiss()
                val tv = when (code) {
                    34 -> activity.findViewById<TextView>(R.id.vrn_sp_voucher)
                    35 -> activity.findViewById<TextView>(R.id.vrn_sp_wallet)
                    36 -> activity.findViewById<TextView>(R.id.vrn_sp_dx)
                    else -> return
                }
                // Tag 3 with "积分" means the payment earns points.
                tv.tag = 3
                tv.text = "积分"
            }
            MODE_STATE -> {
                activity.statusPopup!!.dismiss()
                val tv = when (code) {
                    34 -> activity.findViewById<TextView>(R.id.vrn_kc_message)
                    35 -> activity.findViewById<TextView>(R.id.vrn_jf_change)
                    36 -> activity.findViewById<TextView>(R.id.vrn_yue_change)
                    37 -> activity.findViewById<TextView>(R.id.vrn_yh_valid)
                    else -> return
                }
                // Tag 1 means send SMS. Unknown codes return after the popup is dismissed.
                tv.tag = 1
                tv.text = "发短信"
            }
            else -> {
                activity.statusPopup!!.dismiss()
                val tv = when (code) {
                    34 -> activity.findViewById<TextView>(R.id.vrn_kc_message)
                    35 -> activity.findViewById<TextView>(R.id.vrn_jf_change)
                    36 -> activity.findViewById<TextView>(R.id.vrn_yue_change)
                    37 -> activity.findViewById<TextView>(R.id.vrn_yh_valid)
                    else -> return
                }
                // Every mode from 3 upward selects tag 3, WeChat and SMS.
                tv.tag = 3
                tv.text = "微信和短信"
            }
        }
    }

}
