/*
 * Rewrites input that begins with a decimal point as "0." and keeps netWrongView enabled only
 * while the field holds text, checked on each change.
 */
package app.guest.ui

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestW

/**
 * Turns a leading decimal point into "0." and enables
 * [ActivityGuestW.netWrongView] only while the input is non-empty.
 */
class DecimalInputWatcher(private val activity: ActivityGuestW) : TextWatcher {
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val s1 = s.toString()
        // Replacing the text fires onTextChanged again, but "0." no longer starts with ".", so the
        // rewrite stops after one pass.
        if (s1.startsWith(".")) {
            activity.searchEdit!!.setText("0.")
            activity.searchEdit!!.setSelection(activity.searchEdit!!.text.toString().length)
        }
        activity.netWrongView!!.setEnabled(!TextUtils.isEmpty(s))
    }
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable?) {}
}
