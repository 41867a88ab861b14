package app.labelprint

import android.view.View
import android.widget.LinearLayout
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.bluetooth.AtyLabelPrint

/** Kind 2: the keyboard came up, so the bottom print bar hides (MessageHandler 4 shows it again). */
class ABRunnable(private val print: AtyLabelPrint, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 2) print.findViewById<LinearLayout>(R.id.lp_bottomView).visibility = View.GONE
    }
}
