/*
 * Reloads the member list on every text change, resetting the activity's counter to 0 first as a
 * pull-to-refresh does. The clear icon is shown only while the search field holds text.
 */
package app.vip.listener

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.vip.ActivitySelectVip

class VipSearchWatcher(val activity: ActivitySelectVip) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Example: deleting the last character hides the icon and still triggers a reload.
        activity.findViewById<AppCompatImageView>(R.id.item_search_delete).visibility = if (s.isNotEmpty()) View.VISIBLE else View.GONE
        activity.counter = 0
        activity.loadMembers(false, false, false)
    }

}
