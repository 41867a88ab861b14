/*
 * Validates the validity-period field on each edit, then asks the activity to update its submit
 * state. The field's tag carries the result. It is false with a red outline for empty or negative
 * text, and true with a white background otherwise. A leading dot gets a 0 in front, and this
 * watcher runs again on the corrected text.
 */
package app.vip.listener

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.vip.ActivityVipRangeNew
import graphics.ColorUtil

/**
 * 有效期输入监听
 */
class EffectWatcher(val activity: ActivityVipRangeNew) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Empty text counts as invalid, and the tag stays false until something is typed.
        if (s!!.length == 0) {
            activity.findViewById<EditText>(R.id.vrn_effect).tag = false
            activity.findViewById<EditText>(R.id.vrn_effect).setBackgroundResource(cn.nornefen.eyunshang.R.drawable.shape_stoken_red)
        } else {
            /** 以小数点开头时补 0 */
            if (s.toString().startsWith(".")) {
                // Example: ".5" becomes "0.5". The nested call for "0.5" runs inside setText,
                // before the lines below, and those lines then set the tag to true again.
                activity.findViewById<EditText>(R.id.vrn_effect).setText("0$s")
                AdapterUtils.copyCursorPosition(activity.findViewById<EditText>(R.id.vrn_effect), activity.findViewById<EditText>(R.id.vrn_effect))
                activity.findViewById<EditText>(R.id.vrn_effect).tag = true
                activity.findViewById<EditText>(R.id.vrn_effect).setBackgroundColor(ColorUtil.getColor(cn.nornefen.eyunshang.R.color.colorWhite, activity.context))
            } else {
                // Zero counts as valid; only values below 0 are marked invalid.
                if (s.toString().toDouble() < 0) {
                    activity.findViewById<EditText>(R.id.vrn_effect).tag = false
                    activity.findViewById<EditText>(R.id.vrn_effect).setBackgroundResource(cn.nornefen.eyunshang.R.drawable.shape_stoken_red)
                } else {
                    activity.findViewById<EditText>(R.id.vrn_effect).tag = true
                    activity.findViewById<EditText>(R.id.vrn_effect).setBackgroundColor(ColorUtil.getColor(cn.nornefen.eyunshang.R.color.colorWhite, activity.context))
                }
            }
        }

        val defaultValue = ActivityVipRangeNew.defaultValue
        activity.updateSubmitState()
    }

}
