package app.guest.ui

import android.text.Editable
import android.text.TextWatcher
import cn.nornefen.yunsung.activity.whole.guest.ActivityWholeGuestManager

/**
 * Search box of ActivityWholeGuestManager: every edit starts again from the first page and
 * reloads the customer search list with the new key.
 */
class SearchTextWatcher(private val manager: ActivityWholeGuestManager) : TextWatcher {
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        manager.counter = 0
        ActivityWholeGuestManager.loadGuests(manager, false, false)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable?) {}
}
