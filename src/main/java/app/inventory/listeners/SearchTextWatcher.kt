/*
 * Enables the confirm view of AtyInventoryScale only while the search text is non-empty.
 */
package app.inventory.listeners

import android.text.Editable
import android.text.TextWatcher
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScale

class SearchTextWatcher(private val scale: AtyInventoryScale) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Null or empty text disables the view. Throws if sureView is not set.
        scale.sureView!!.isEnabled = !(s == null || s.isEmpty())
    }

    override fun afterTextChanged(s: Editable?) {

    }
}
