/*
 * Validates the discount field vrn_dis_score of ActivityVipRangeNew on each edit. The result is
 * stored as a Boolean in the field's tag, and invalid input gets a red outline. Text is valid when
 * it parses to a number from 0 to 1 inclusive; empty text is invalid. Each branch ends at
 * updateSubmitState, so it runs after the tag is set.
 */
package app.vip.listener

import kotlinx.android.synthetic.main.activity_vr_new.*
import android.text.Editable
import android.text.TextWatcher
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.vip.ActivityVipRangeNew
import graphics.ColorUtil

class VipRangeDiscountWatcher2(private val activity: ActivityVipRangeNew) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        if (s.isEmpty()) {
            activity.vrn_dis_score.tag = false
            activity.vrn_dis_score.setBackgroundResource(R.drawable.shape_stoken_red)
        } else {
            // a leading dot is completed to "0."
            if (s.toString().startsWith(".", false)) {
                // For example, typing ".5" becomes "0.5", and this branch marks the field valid
                // without the range check.
                activity.vrn_dis_score.setText("0$s")
                // The same field is passed as both arguments right after its text is replaced.
                AdapterUtils.copyCursorPosition(activity.vrn_dis_score, activity.vrn_dis_score)
                activity.vrn_dis_score.tag = true
                activity.vrn_dis_score.setBackgroundColor(ColorUtil.getColor(R.color.colorWhite, activity.context))
            }else {
                val r = s.toString().toDouble()
                // For example, 0.8 and 1 pass, while 1.5 or -0.1 mark the field invalid.
                if (r < 0 || r > 1) {
                    activity.vrn_dis_score.tag = false
                    activity.vrn_dis_score.setBackgroundResource(R.drawable.shape_stoken_red)
                } else {
                    activity.vrn_dis_score.tag = true
                    activity.vrn_dis_score.setBackgroundColor(ColorUtil.getColor(R.color.colorWhite, activity.context))
                }
            }

        }
        activity.updateSubmitState()
    }

}
