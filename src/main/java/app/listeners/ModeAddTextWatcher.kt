/*
 * Watches a numeric field on the print mode screen. A value above 80 shows the print-style choices
 * and the goods panel, and a smaller value hides that panel behind a note that says small-ticket
 * style is the default.
 */
package app.listeners

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeModeAddOld

class ModeAddTextWatcher(private val activity: ActivityWholeModeAddOld): TextWatcher {
    override fun afterTextChanged(s: Editable?) { }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (!TextUtils.isEmpty(s.toString())) {
            // The text is parsed with toInt, which throws NumberFormatException for text that is
            // not a whole number, such as "80.5". An entry of 81 shows the styles, while 80 takes
            // the else branch.
            if (s.toString().toInt() > 80) {
                // showMode receives the screen's stored sty, stysp and stysrt values.
                activity.showMode(activity.sty, activity.stysp, activity.stysrt)
                activity.findViewById<TextView>(R.id.wholeModeAdd_goodTip).text = "商品信息(请选择打印样式)"
                activity.findViewById<LinearLayout>(R.id.wholeModeAdd_goodView).visibility = View.VISIBLE
            } else {
                activity.findViewById<TextView>(R.id.wholeModeAdd_goodTip).text = "商品信息(纸张低于等于80mm默认小票样式)"
                activity.findViewById<LinearLayout>(R.id.wholeModeAdd_goodView).visibility = View.GONE
            }
        }
        // The confirm button is re-evaluated even when the field is empty.
        activity.updateSureEnabled()
    }
}
