/*
 * Each change to the store search text shows the clear icon only while text is present. It then
 * restarts the store load, so every keystroke triggers a fresh request.
 */
package cn.nornefen.yunsung.activity.base

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import cn.nornefen.yunsung.R

class StoreSearchTextWatcher(
    val storeActivity: ActivitySelectStore
) : TextWatcher {

    override fun afterTextChanged(editable: Editable?) {}

    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
        storeActivity.findViewById<AppCompatImageView>(R.id.item_search_delete).visibility =
            if (sequence.toString().isNotEmpty()) View.VISIBLE else View.GONE

        // The counter goes back to 0 before loadStores, so the load starts over instead of
        // continuing from the previous count.
        storeActivity.counter = 0
        storeActivity.loadStores(false, false, false)
    }
}
