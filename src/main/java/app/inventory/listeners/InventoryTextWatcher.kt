/*
 * Enables the activity's quantity confirm view only while the edited text is non-empty; the before
 * and after hooks do nothing.
 */
package app.inventory.listeners

import android.text.Editable
import android.text.TextWatcher
import cn.nornefen.yunsung.activity.inventory.ActivityInventory

class InventoryTextWatcher(private val activity: ActivityInventory) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun afterTextChanged(s: Editable?) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        activity.numSureView!!.isEnabled = s != null && s.isNotEmpty()
    }
}
