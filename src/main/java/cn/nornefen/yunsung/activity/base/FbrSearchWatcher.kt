/*
 * Keeps the search field's delete icon visible only while text is present. It calls
 * requestFabrics(false, false) on ActivityFBRManager after every change, including when the text
 * is cleared.
 */
package cn.nornefen.yunsung.activity.base

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import cn.nornefen.yunsung.R

class FbrSearchWatcher(value: ActivityFBRManager) : TextWatcher {

    val manager: ActivityFBRManager = value

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        manager.findViewById<AppCompatImageView>(R.id.item_search_delete).visibility = if (!TextUtils.isEmpty(s.toString())) View.VISIBLE else View.GONE
        // Runs on every keystroke, with no delay between changes.
        manager.requestFabrics(false, false)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable?) {}
}
