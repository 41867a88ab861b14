/*
 * Watches the search field of ActivitySelectVipRange: each text change shows or hides the clear
 * icon and then reloads the ranges.
 */
package app.vip.listener

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.vip.ActivitySelectVipRange

class SearchClearWatcher(private val activity: ActivitySelectVipRange) : TextWatcher {
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        (activity.findCachedViewById(id.item_search_delete) as AppCompatImageView).visibility =
            if (TextUtils.isEmpty(s.toString()).not()) View.VISIBLE else View.GONE
        // This runs on every keystroke, including the one that empties the field, so the list also
        // reloads for an empty query.
        activity.loadRanges(false, false)
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

}
