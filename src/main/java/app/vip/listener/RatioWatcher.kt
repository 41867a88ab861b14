/*
 * Validates the ratio field as a number from 0 to 1 on each edit. The outcome is stored in the
 * field's tag, and failures get a red outline. After every change the activity is asked to update
 * its submit state. Text starting with a dot gets a leading 0, which makes setText fire this
 * watcher again on the corrected text.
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
 * 业绩比例
 */
class RatioWatcher(val activity: ActivityVipRangeNew) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // An empty field is invalid and gets the red outline.
        if (s!!.length == 0) {
            activity.findViewById<EditText>(R.id.vrn_yjbl_et).tag = false
            activity.findViewById<EditText>(R.id.vrn_yjbl_et).setBackgroundResource(cn.nornefen.eyunshang.R.drawable.shape_stoken_red)
        } else {
            /** 小数点特殊处理 */
            if (s.toString().startsWith(".")) {
                // Example: ".25" becomes "0.25". The nested call validates it inside setText, and
                // the lines below then mark it valid.
                activity.findViewById<EditText>(R.id.vrn_yjbl_et).setText("0$s")
                AdapterUtils.copyCursorPosition(activity.findViewById<EditText>(R.id.vrn_yjbl_et), activity.findViewById<EditText>(R.id.vrn_yjbl_et))
                activity.findViewById<EditText>(R.id.vrn_yjbl_et).tag = true
                activity.findViewById<EditText>(R.id.vrn_yjbl_et).setBackgroundColor(ColorUtil.getColor(cn.nornefen.eyunshang.R.color.colorWhite, activity.context))
            } else {
                // Both bounds are inclusive: "0" and "1" pass, while "1.5" fails.
                if (s.toString().toDouble() > 1.0 || s.toString().toDouble() < 0) {
                    activity.findViewById<EditText>(R.id.vrn_yjbl_et).tag = false
                    activity.findViewById<EditText>(R.id.vrn_yjbl_et).setBackgroundResource(cn.nornefen.eyunshang.R.drawable.shape_stoken_red)
                } else {
                    activity.findViewById<EditText>(R.id.vrn_yjbl_et).tag = true
                    activity.findViewById<EditText>(R.id.vrn_yjbl_et).setBackgroundColor(ColorUtil.getColor(cn.nornefen.eyunshang.R.color.colorWhite, activity.context))
                }
            }
        }
        val defaultValue = ActivityVipRangeNew.defaultValue
        activity.updateSubmitState()
    }

}
