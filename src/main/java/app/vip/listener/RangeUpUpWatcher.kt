/*
 * Checks the upgrade upper-limit field after every edit: the verdict goes into the field's tag,
 * then the activity is asked to recheck whether submit is allowed. The field is found by id each
 * time.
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
 * 升级上限输入监听（不小于 0）
 */
class RangeUpUpWatcher(val activity: ActivityVipRangeNew) : TextWatcher {
    /**
     * Keeps the result of the check as the field's Boolean tag; empty text or a negative value is
     * invalid and gets the red border.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val et = activity.findViewById<EditText>(R.id.vrn_upUp)
        if (s.isNullOrEmpty()) {
            et.tag = false
            et.setBackgroundResource(cn.nornefen.eyunshang.R.drawable.shape_stoken_red)
        } else if (s.toString().startsWith(".")) {
            // A leading dot is completed with 0, so "." becomes "0.". The setText call fires this
            // watcher again, where "0." parses as 0 and is accepted, so the activity rechecks
            // twice.
            et.setText("0" + s.toString())
            AdapterUtils.copyCursorPosition(et, et)
            et.tag = true
            et.setBackgroundColor(ColorUtil.getColor(cn.nornefen.eyunshang.R.color.colorWhite, activity.context))
        } else if ((s.toString().toDoubleOrNull() ?: -1.0) < 0) {
            et.tag = false
            et.setBackgroundResource(cn.nornefen.eyunshang.R.drawable.shape_stoken_red)
        } else {
            et.tag = true
            et.setBackgroundColor(ColorUtil.getColor(cn.nornefen.eyunshang.R.color.colorWhite, activity.context))
        }
        activity.updateSubmitState()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun afterTextChanged(s: Editable?) {}
}
