/*
 * Checks the vrn_vy_et amount on every text change in the new range screen. It marks the amount
 * valid or invalid through the field's Boolean tag and its background, a white fill or a red
 * outline. Only onTextChanged does work, and updateSubmitState runs after each change, whichever
 * branch ran.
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

// Validates the vrn_vy_et input: it must not be empty or negative
class VipRangeNewVyWatcher(private val activity: ActivityVipRangeNew) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Empty text is invalid, for example after the last digit is deleted.
        if(s!!.isEmpty()){
            activity.findViewById<EditText>(id.vrn_vy_et).tag = false
            activity.findViewById<EditText>(id.vrn_vy_et)
                    .setBackgroundResource(R.drawable.shape_stoken_red)
        }else{
            // a leading "." is completed to "0."
            if(s.toString().startsWith(".", false)){
                // The dot is completed in place, so ".5" becomes "0.5". It also fires this watcher
                // again with "0.", which parses as 0.0 and passes the non-negative check.
                activity.findViewById<EditText>(id.vrn_vy_et).setText("0$s")
                AdapterUtils.copyCursorPosition(activity.findViewById(id.vrn_vy_et),
                        activity.findViewById(id.vrn_vy_et))
                // setText has already re-entered this method with the completed text and run its
                // checks. This outer call then marks the field valid and calls updateSubmitState a
                // second time.
                activity.findViewById<EditText>(id.vrn_vy_et).tag = true
                activity.findViewById<EditText>(id.vrn_vy_et)
                        .setBackgroundColor(ColorUtil.getColor(R.color.colorWhite, activity.context))
            }else{
                // Zero and any positive number pass, such as "12.5". "-3" parses to -3.0 and is
                // marked invalid.
                if(s.toString().toDouble() < 0){
                    activity.findViewById<EditText>(id.vrn_vy_et).tag = false
                    activity.findViewById<EditText>(id.vrn_vy_et)
                            .setBackgroundResource(R.drawable.shape_stoken_red)
                }else{
                    activity.findViewById<EditText>(id.vrn_vy_et).tag = true
                    activity.findViewById<EditText>(id.vrn_vy_et)
                            .setBackgroundColor(ColorUtil.getColor(R.color.colorWhite, activity.context))
                }
            }
        }
        activity.updateSubmitState()
    }
}
