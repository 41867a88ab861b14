/*
 * Checks the name field vrn_name on each edit. Empty text gets the red outline and anything else a
 * white background, then updateSubmitState runs. Unlike the numeric watchers on this screen, it
 * leaves the field's tag untouched.
 */
package app.vip.listener

import kotlinx.android.synthetic.main.activity_vr_new.*
import android.text.Editable
import android.text.TextWatcher
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.vip.ActivityVipRangeNew
import graphics.ColorUtil

class VipRangeNameWatcher(private val activity: ActivityVipRangeNew) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        if (s.isEmpty()) {
            activity.vrn_name.setBackgroundResource(R.drawable.shape_stoken_red)
        } else {
            activity.vrn_name.setBackgroundColor(ColorUtil.getColor(R.color.colorWhite, activity.context))
        }
        activity.updateSubmitState()
    }

}
