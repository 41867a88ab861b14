/*
 * Checks each completed gesture pattern against the stored password for the sign-in activity. A
 * match closes the activity with an exit animation, and a miss spends one of the remaining tries
 * kept on the activity.
 */
package app.callback

import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R as YunsungR
import cn.nornefen.yunsung.activity.ActivityGesSign
import cn.nornefen.yunsung.views.MyApplication
import cn.nornefen.yunsung.views.MyView

class GesturePasswordListener(
        val pwd: String,
        val aty: ActivityGesSign
) : MyView.PatternListener {

    override fun onPatternComplete(pattern: String?) {
        // A null pattern never equals pwd, so it counts as a wrong attempt.
        if (pwd == pattern) {
            aty.run {
                finish()
                overridePendingTransition(R.anim.zoomin, R.anim.push_bottom_out)
            }
        } else {
            // maxTries lives on the activity, so the count carries across calls: from 3, a miss
            // leaves 2, and 2 is shown in the tip.
            aty.maxTries -= 1
            // When no tries are left, the session is logged out and the activity closes.
            if (aty.maxTries <= 0) {
                aty.app
                MyApplication.logout(aty.context)
                aty.finish()
            } else {
                aty.findViewById<TextView>(YunsungR.id.ges_sign_tip).text = String.format(aty.context.getString(R.string.wrongTime, aty.maxTries))
                aty.findViewById<TextView>(YunsungR.id.ges_sign_tip).visibility = View.VISIBLE
                /* 加载动画资源文件 */
                val shake = AnimationUtils.loadAnimation(aty, R.anim.translate_text)
                aty.findViewById<TextView>(YunsungR.id.ges_sign_tip).startAnimation(shake)
            }
        }
    }
}
