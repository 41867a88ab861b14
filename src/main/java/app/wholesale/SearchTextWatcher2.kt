/*
 * Reloads the picture-select goods on every text change in the search field. The clear button
 * shows only while the text is non-empty, and loading restarts from page zero.
 */
package app.wholesale

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWholePictureSelect

class SearchTextWatcher2(private val activity: ActivityWholePictureSelect) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        activity.findViewById<AppCompatImageView>(R.id.item_search_delete).visibility =
            if (TextUtils.isEmpty(s)) View.GONE else View.VISIBLE
        // pageIndex is reset before loading so that a new query starts from the first page instead
        // of continuing the previous one.
        activity.pageIndex = 0
        activity.loadGoods(false, false, false)
    }

    override fun afterTextChanged(s: Editable?) {}
}
