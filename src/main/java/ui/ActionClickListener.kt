package ui

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestComAdd

/**
 * Watches the company address on ActivityGuestComAdd and copies it into the detail address of the
 * first store and of every added store view, the way StoreNameSyncWatcher copies the name.
 * Clearing the address leaves the store fields unchanged.
 */
class ActionClickListener(private val activity: ActivityGuestComAdd) : TextWatcher {
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val text = s?.toString() ?: return
        if (text.isEmpty()) return
        val first = activity.findViewById<EditText>(R.id.gca_st_details)
        first.setText(text)
        first.setSelection(first.text.length)
        activity.addressViews?.forEach { view ->
            val details = view.findViewById<EditText>(cn.nornefen.eyunshang.R.id.gca_st_details) ?: return@forEach
            details.setText(text)
            details.setSelection(details.text.length)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable?) {}
}
