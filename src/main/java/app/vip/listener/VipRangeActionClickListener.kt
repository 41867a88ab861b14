/*
 * Applies a choice from one of two popups on the member-level edit screen to a setting label, then
 * closes the popup. code picks the label: 34 to 36 for the three points settings, 34 to 37 for the
 * four notification settings. mode picks the option. The label's tag gets the option's number and
 * its text gets the Chinese caption. VipRangeOptionClickListener writes the remaining values into
 * the same labels, so the tag numbers here must stay consistent with it.
 */
package app.vip.listener

import android.view.View
import android.widget.TextView
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.vip.ActivityVipRangeNew

class VipRangeActionClickListener(
    private val activity: ActivityVipRangeNew, private val code: Int,
    private val mode: Int
) : View.OnClickListener {

    companion object {
        const val MODE_DEFAULT = 0
        const val MODE_STATE = 1
    }

    override fun onClick(v: View?) {
        when (mode) {
            MODE_DEFAULT -> {
                // The popup is dismissed before code is checked, so an unknown code still closes
                // it. integralPopup must be non-null, or !! throws.
                activity.integralPopup!!.dismiss()
                val tv = when (code) {
                    34 -> activity.findViewById<TextView>(R.id.vrn_sp_voucher)
                    35 -> activity.findViewById<TextView>(R.id.vrn_sp_wallet)
                    36 -> activity.findViewById<TextView>(R.id.vrn_sp_dx)
                    else -> return
                }
                // Tag 2 means the whole order earns no points, as the caption says.
                // VipRangeOptionClickListener uses 1 for the partial exclusions and 3 for earning
                // points.
                tv.tag = 2
                tv.text = "整单不积分"
            }
            MODE_STATE -> {
                activity.statusPopup!!.dismiss()
                when (code) {
                    34 -> {
                        // Tag 0 goes with "不发送", meaning do not send. Codes outside 34 to 37
                        // change no label.
                        activity.findViewById<TextView>(R.id.vrn_kc_message).tag = 0
                        activity.findViewById<TextView>(R.id.vrn_kc_message).text = "不发送"
                    }
                    35 -> {
                        activity.findViewById<TextView>(R.id.vrn_jf_change).tag = 0
                        activity.findViewById<TextView>(R.id.vrn_jf_change).text = "不发送"
                    }
                    36 -> {
                        activity.findViewById<TextView>(R.id.vrn_yue_change).tag = 0
                        activity.findViewById<TextView>(R.id.vrn_yue_change).text = "不发送"
                    }
                    37 -> {
                        activity.findViewById<TextView>(R.id.vrn_yh_valid).tag = 0
                        activity.findViewById<TextView>(R.id.vrn_yh_valid).text = "不发送"
                    }
                }
            }
            else -> {
                // Every mode other than 0 and 1 selects WeChat push, tag 2. This sits between SMS
                // (1) and WeChat-and-SMS (3), both set by VipRangeOptionClickListener.
                activity.statusPopup!!.dismiss()
                when (code) {
                    34 -> {
                        activity.findViewById<TextView>(R.id.vrn_kc_message).tag = 2
                        activity.findViewById<TextView>(R.id.vrn_kc_message).text = "微信推送"
                    }
                    35 -> {
                        activity.findViewById<TextView>(R.id.vrn_jf_change).tag = 2
                        activity.findViewById<TextView>(R.id.vrn_jf_change).text = "微信推送"
                    }
                    36 -> {
                        activity.findViewById<TextView>(R.id.vrn_yue_change).tag = 2
                        activity.findViewById<TextView>(R.id.vrn_yue_change).text = "微信推送"
                    }
                    37 -> {
                        activity.findViewById<TextView>(R.id.vrn_yh_valid).tag = 2
                        activity.findViewById<TextView>(R.id.vrn_yh_valid).text = "微信推送"
                    }
                }
            }
        }
    }

}
