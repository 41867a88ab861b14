/*
 * Checks the vrn_xf_percent field of ActivityVipRangeNew on each edit and allows values from 0
 * through 100. The tag stores whether the current text passed, and the background turns white or
 * red-outlined to match. Empty text fails the check, and updateSubmitState is called at the end of
 * each change.
 */
package app.vip.listener

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.vip.ActivityVipRangeNew
import graphics.ColorUtil

class VipRangeXfPercentWatcher(private val activity: ActivityVipRangeNew) : TextWatcher {
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Text changes always come with a non-null s, so the !! is only a type narrowing.
        val empty = s!!.isEmpty()
        if (empty.not()) {
            // A leading dot is completed to "0."
            if (s.toString().startsWith(".")) {
                (activity.findCachedViewById(id.vrn_xf_percent) as EditText).tag = true
                (activity.findCachedViewById(id.vrn_xf_percent) as EditText).setText("0$s")
                // Here the tag is set to true before setText, so the re-entrant call for the
                // "0"-prefixed text (for example ".5" becoming "0.5") decides the final tag, and
                // nothing after it overwrites that.
                val dest = activity.findCachedViewById(id.vrn_xf_percent) as EditText
                AdapterUtils.copyCursorPosition(activity.findCachedViewById(id.vrn_xf_percent) as EditText, dest)
                (activity.findCachedViewById(id.vrn_xf_percent) as EditText).setBackgroundColor(
                    ColorUtil.getColor(
                        R.color.colorWhite,
                        activity.context
                    )
                )
            } else {
                val d = s.toString().toDouble()
                // "100" is the largest accepted value, and "0" the smallest. "100.01" gets tag
                // false and the red outline.
                if (d < 0 || d > 100) {
                    (activity.findCachedViewById(id.vrn_xf_percent) as EditText).tag = false
                    (activity.findCachedViewById(id.vrn_xf_percent) as EditText).setBackgroundResource(R.drawable.shape_stoken_red)
                } else {
                    (activity.findCachedViewById(id.vrn_xf_percent) as EditText).tag = true
                    (activity.findCachedViewById(id.vrn_xf_percent) as EditText).setBackgroundColor(
                        ColorUtil.getColor(
                            R.color.colorWhite,
                            activity.context
                        )
                    )
                }
            }
        } else {
            (activity.findCachedViewById(id.vrn_xf_percent) as EditText).tag = false
            (activity.findCachedViewById(id.vrn_xf_percent) as EditText).setBackgroundResource(R.drawable.shape_stoken_red)
        }
        // This runs after the tag and background have been updated on every path.
        activity.updateSubmitState()
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

}
