/*
 * On every change to the retail search text, shows the clear icon only when text is present. It
 * then resets page to 0 and calls loadData(false, false), so each keystroke restarts the list from
 * the first page.
 */
package app.listeners

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.yuncang.FragmentYcRetails

class SearchTextWatcher2(private val fragment: FragmentYcRetails) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        with(fragment) {
            // The !! here relies on the text framework never passing null to onTextChanged.
            requireView().findViewById<AppCompatImageView>(R.id.item_search_delete).visibility = if (s!!.isNotEmpty()) View.VISIBLE else View.GONE
            page = 0
            loadData(false, false)
        }
    }
}
