/*
 * On each text change in the guest search box, shows the clear icon only while the text is
 * non-empty. It then resets paging to page 0 and reloads the guest list, so every keystroke starts
 * a fresh load.
 */
package app.wholesale

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWhSelectGuest

class GuestSearchWatcher(private val activity: ActivityWhSelectGuest) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        (activity.findCachedViewById(R.id.item_search_delete) as AppCompatImageView).visibility = if (!TextUtils.isEmpty(s.toString())) View.VISIBLE else View.GONE
        activity.page = 0
        activity.loadGuests(false, false, false)
    }

    override fun afterTextChanged(s: Editable?) {}
}
