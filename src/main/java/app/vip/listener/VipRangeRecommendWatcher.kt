/*
 * Validates the recommend field vrn_recommend_score of ActivityVipRangeNew on each edit. The
 * result is stored as a Boolean in the field's tag, and invalid input gets a red outline. Text is
 * valid when it parses to any non-negative number; empty text is invalid. updateSubmitState runs
 * after every branch, once the tag is set.
 */
package app.vip.listener

import kotlinx.android.synthetic.main.activity_vr_new.*
import android.text.Editable
import android.text.TextWatcher
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.vip.ActivityVipRangeNew
import graphics.ColorUtil

class VipRangeRecommendWatcher(private val activity: ActivityVipRangeNew) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        if (s.isEmpty()) {
            activity.vrn_recommend_score.tag = false
            activity.vrn_recommend_score.setBackgroundResource(R.drawable.shape_stoken_red)
        } else {
            // a leading dot is completed to "0."
            if (s.toString().startsWith(".", false)) {
                // For example, ".5" is rewritten as "0.5" and marked valid here without parsing.
                activity.vrn_recommend_score.setText("0$s")
                AdapterUtils.copyCursorPosition(activity.vrn_recommend_score, activity.vrn_recommend_score)
                activity.vrn_recommend_score.tag = true
                activity.vrn_recommend_score.setBackgroundColor(ColorUtil.getColor(R.color.colorWhite, activity.context))
            }else {
                // For example, 0 and 12.5 pass, while -3 marks the field invalid.
                if (s.toString().toDouble() < 0) {
                    activity.vrn_recommend_score.tag = false
                    activity.vrn_recommend_score.setBackgroundResource(R.drawable.shape_stoken_red)
                } else {
                    activity.vrn_recommend_score.tag = true
                    activity.vrn_recommend_score.setBackgroundColor(ColorUtil.getColor(R.color.colorWhite, activity.context))
                }
            }

        }
        activity.updateSubmitState()
    }
}
