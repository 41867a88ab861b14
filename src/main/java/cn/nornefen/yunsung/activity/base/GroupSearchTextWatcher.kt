/*
 * Keeps the group list in step with its search field: each text change shows or hides the clear
 * button, depending on whether the text is empty, and reloads the groups.
 */
package cn.nornefen.yunsung.activity.base

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import cn.nornefen.yunsung.R

class GroupSearchTextWatcher(
    private val groupManager: ActivityGroupManager
) : TextWatcher {

    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
    }

    override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
        (groupManager.findCachedViewById(R.id.item_search_delete) as AppCompatImageView).visibility = if (!TextUtils.isEmpty(charSequence.toString()))
            View.VISIBLE else View.GONE
        // The typed text is not passed here; the groups are reloaded with both flags false on
        // every keystroke.
        groupManager.loadGroups(false, false)
    }

    override fun afterTextChanged(editable: Editable?) {
    }
}
