/*
 * Keeps the activity's priceSureView enabled only while the watched text field holds at least one
 * character.
 */
package app.instore.handlers

import android.text.Editable
import android.text.TextWatcher
import cn.nornefen.yunsung.activity.instore.ActivityInStoreAdd

class ConfirmButtonWatcher(private val inStoreAddActivity: ActivityInStoreAdd) : TextWatcher {

    override fun afterTextChanged(e: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // This runs on every edit, so clearing the field disables the button at once.
        inStoreAddActivity.priceSureView!!.isEnabled = s != null && s.isNotEmpty()
    }
}
