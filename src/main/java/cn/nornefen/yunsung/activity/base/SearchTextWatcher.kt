/*
 * Runs on every edit of the color manager's search box. It shows the clear icon only while the
 * text is non-empty and reloads the color list.
 */
package cn.nornefen.yunsung.activity.base

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import cn.nornefen.yunsung.R

class SearchTextWatcher(private val manager: ActivityColorManager) : TextWatcher {
    override fun afterTextChanged(editable: Editable?) {}
    override fun beforeTextChanged(s: CharSequence?, i: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val view = manager.findViewById<AppCompatImageView>(R.id.item_search_delete)
        view.visibility = if (!TextUtils.isEmpty(s.toString())) View.VISIBLE else View.GONE
        // The reload happens on every change, including deleting the text down to empty.
        manager.loadColors(false, false)
    }
}
