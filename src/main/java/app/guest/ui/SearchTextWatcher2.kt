package app.guest.ui

import android.text.Editable
import android.text.TextWatcher
import cn.nornefen.yunsung.activity.whole.guest.ActivityWholeGuestList

/**
 * Search box of ActivityWholeGuestList: every edit starts again from the first page and reloads
 * the list with the new key (the request reads the key from the box itself).
 */
class SearchTextWatcher2(private val list: ActivityWholeGuestList) : TextWatcher {
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        list.counter = 0
        list.requestList(false, false, false)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable?) {}
}
