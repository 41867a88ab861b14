/*
 * Validates the rate field vrn_sr_mbei of ActivityVipRangeNew on each edit. The result is stored
 * as a Boolean in the field's tag, and invalid input gets a red outline. Text is valid when it
 * parses to a number from 0 to 100 inclusive; empty text is invalid. updateSubmitState runs after
 * every branch, once the tag is set.
 */
package app.vip.listener

import kotlinx.android.synthetic.main.activity_vr_new.*
import android.text.Editable
import android.text.TextWatcher
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.vip.ActivityVipRangeNew
import graphics.ColorUtil

class VipRangeRateWatcher(private val activity: ActivityVipRangeNew) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        if (s.isEmpty()) {
            activity.vrn_sr_mbei.tag = false
            activity.vrn_sr_mbei.setBackgroundResource(R.drawable.shape_stoken_red)
        } else {
            // a leading dot is completed to "0."
            if (s.toString().startsWith(".", false)) {
                // For example, ".5" is rewritten as "0.5" and marked valid here without the range
                // check.
                activity.vrn_sr_mbei.setText("0$s")
                AdapterUtils.copyCursorPosition(activity.vrn_sr_mbei, activity.vrn_sr_mbei)
                activity.vrn_sr_mbei.tag = true
                activity.vrn_sr_mbei.setBackgroundColor(ColorUtil.getColor(R.color.colorWhite, activity.context))
            }else {
                val r = s.toString().toDouble()
                // For example, 100 passes, while 100.5 or -1 mark the field invalid.
                if (r < 0 || r > 100) {
                    activity.vrn_sr_mbei.tag = false
                    activity.vrn_sr_mbei.setBackgroundResource(R.drawable.shape_stoken_red)
                } else {
                    activity.vrn_sr_mbei.tag = true
                    activity.vrn_sr_mbei.setBackgroundColor(ColorUtil.getColor(R.color.colorWhite, activity.context))
                }
            }
        }
        activity.updateSubmitState()
    }

}
