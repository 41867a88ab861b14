/*
 * Turns the import screen's emptyView on only while the watched input holds text, checking on
 * every change, so clearing the field disables it again.
 */
package app.listeners

import android.text.Editable
import android.text.TextWatcher
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeGoodImPort

class WholeGoodInputWatcher(private val activity: ActivityWholeGoodImPort)
    : TextWatcher {
    override fun afterTextChanged(s: Editable?) { }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        activity.emptyView!!.isEnabled = !(s == null || s.isEmpty())
    }
}
