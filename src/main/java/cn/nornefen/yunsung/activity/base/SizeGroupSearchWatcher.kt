/*
 * Drives the live search for size groups. On each text change, the clear icon is shown only while
 * the box holds text, and the list is reloaded with loadSizeGroups(false, false). The before and
 * after callbacks are left empty.
 */
package cn.nornefen.yunsung.activity.base

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import cn.nornefen.yunsung.R

class SizeGroupSearchWatcher(val manager: ActivitySizeGroupManager) :TextWatcher {

    override fun afterTextChanged(s: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        manager.findViewById<AppCompatImageView>(R.id.item_search_delete).visibility =
                if (TextUtils.isEmpty(s.toString())) View.GONE else View.VISIBLE
        manager.loadSizeGroups(false, false)
    }
}
