package handlers

import android.text.Editable
import android.text.TextWatcher
import cn.nornefen.yunsung.activity.instore.ActivitySelectGoods

/**
 * Goods picker search: every change reloads the list from page 0 without the loading dialog.
 */
class SearchTextWatcher(private val activity: ActivitySelectGoods) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        activity.counter = ActivitySelectGoods.INITIAL_PAGE
        activity.loadGoods(false, false, false)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
