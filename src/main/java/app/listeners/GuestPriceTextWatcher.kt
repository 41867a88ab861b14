/*
 * Fixes a leading dot in the guest price input and enables emptyView only while the input holds
 * text.
 */
package app.listeners

import android.text.Editable
import android.text.TextWatcher
import cn.nornefen.yunsung.activity.yuncang.ActivityGuest

class GuestPriceTextWatcher(private val activity: ActivityGuest) : TextWatcher {
    override fun afterTextChanged(p0: Editable?) = Unit

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        // Typing "." alone becomes "0." with the cursor at the end. The setText call re-enters
        // this watcher, but "0." no longer starts with a dot, so it stops there.
        if (p0.toString().startsWith(".", false)) {
            activity.searchInput!!.setText("0.")
            activity.searchInput!!.setSelection(activity.searchInput!!.text.toString().length)
        }
        activity.emptyView!!.isEnabled = !(p0 == null || p0.isEmpty())
    }
}
