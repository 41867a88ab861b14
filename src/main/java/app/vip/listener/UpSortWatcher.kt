/*
 * Checks the upgrade-sort field on each edit, accepting numbers from 0 to 100, then asks the
 * activity to update its submit state. The field's tag holds the result: true with a white
 * background, or false with a red outline. Text that starts with a dot gets a leading 0, and
 * setText then runs this watcher again on the new text.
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
 * 升级排序输入监听（0~100）
 */
class UpSortWatcher(val activity: ActivityVipRangeNew) : TextWatcher {
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Empty text is marked invalid rather than treated as 0.
        if (s!!.length == 0) {
            activity.findViewById<EditText>(R.id.vrn_upSort).tag = false
            activity.findViewById<EditText>(R.id.vrn_upSort).setBackgroundResource(cn.nornefen.eyunshang.R.drawable.shape_stoken_red)
        } else {
            /** 以小数点开头时补 0 */
            if (s.toString().startsWith(".")) {
                // Example: ".5" becomes "0.5". The nested pass validates it inside setText, and
                // the lines below then mark it valid.
                activity.findViewById<EditText>(R.id.vrn_upSort).setText("0$s")
                AdapterUtils.copyCursorPosition(activity.findViewById<EditText>(R.id.vrn_upSort), activity.findViewById<EditText>(R.id.vrn_upSort))
                activity.findViewById<EditText>(R.id.vrn_upSort).tag = true
                activity.findViewById<EditText>(R.id.vrn_upSort).setBackgroundColor(ColorUtil.getColor(cn.nornefen.eyunshang.R.color.colorWhite, activity.context))
            } else if (s.toString().toDouble() < 0 || s.toString().toDouble() > 100) {
                activity.findViewById<EditText>(R.id.vrn_upSort).tag = false
                activity.findViewById<EditText>(R.id.vrn_upSort).setBackgroundResource(cn.nornefen.eyunshang.R.drawable.shape_stoken_red)
            } else { // 0 <= x <= 100
                activity.findViewById<EditText>(R.id.vrn_upSort).tag = true
                activity.findViewById<EditText>(R.id.vrn_upSort).setBackgroundColor(ColorUtil.getColor(cn.nornefen.eyunshang.R.color.colorWhite, activity.context))
            }
        }

        val defaultValue = ActivityVipRangeNew.defaultValue
        activity.updateSubmitState()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun afterTextChanged(s: Editable?) {

    }

}
