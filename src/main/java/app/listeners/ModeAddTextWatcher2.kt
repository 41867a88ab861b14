/*
 * Shows or hides the goods section of the mode add screen based on the number typed into a field.
 * A value of 60 or more reapplies the stored style mode, spec and rate and shows the section. A
 * value below 60 hides it and sets a fixed hint. Every change ends with updateSureButton.
 */
package app.listeners

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeModeAdd

class ModeAddTextWatcher2(private val activity: ActivityWholeModeAdd) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Empty text skips both branches, so the section keeps its last state. Text that is not an
        // integer makes toInt throw NumberFormatException.
        if (!TextUtils.isEmpty(s.toString())) {
            // Example: "58" hides the section, while "60" or "80" shows it, because the test is
            // greater-or-equal.
            if (s.toString().toInt() >= 60)
            {
                activity.run {
                    setMode(styleMode, styleSpec, styleRate)
                    findViewById<TextView>(R.id.wholeModeAdd_goodTip).text = "商品信息(请选择打印样式)"
                    findViewById<LinearLayout>(R.id.wholeModeAdd_goodView).visibility = View.VISIBLE
                }
            } else activity.run {
                findViewById<TextView>(R.id.wholeModeAdd_goodTip).text = "商品信息(纸张低于等于60mm默认小票样式)"
                findViewById<LinearLayout>(R.id.wholeModeAdd_goodView).visibility = View.GONE
            }
        }
        // This sits outside the emptiness check, so the confirm button also refreshes when the
        // field is cleared.
        activity.apply { updateSureButton() }
    }
}
