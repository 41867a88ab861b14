/*
 * On each edit of the search text, hides the clear icon when the text is empty and shows it
 * otherwise, then reruns WholesaleFragment.searchGoods.
 */
package app.wholesale

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import cn.nornefen.yunsung.R

class SearchTextWatcher(val fragment: WholesaleFragment) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        fragment.requireView().findViewById<AppCompatImageView>(R.id.item_search_delete).visibility = if (TextUtils.isEmpty(s)) View.GONE else View.VISIBLE
        // Searching runs on every change, because the before and after callbacks do nothing.
        WholesaleFragment.searchGoods(fragment)
    }

    override fun afterTextChanged(s: Editable?) {

    }

}
