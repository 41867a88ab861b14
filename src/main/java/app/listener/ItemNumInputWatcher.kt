/*
 * Keeps the number dialog's confirm view enabled only while the input holds text, so clearing the
 * field from "3" to "" disables confirm.
 */
package app.listener

import android.text.Editable
import android.text.TextWatcher
import cn.nornefen.yunsung.activity.transfer.ActivityTransferAdd

class ItemNumInputWatcher(private val activity: ActivityTransferAdd) : TextWatcher {

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        activity.emptyView!!.isEnabled = s != null && s.isNotEmpty()
    }

    override fun afterTextChanged(s: Editable?) {}
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
}
