/*
 * Watches the size search box: on every text change it shows the clear icon only while there is
 * text and reloads the size list through loadSizes(false, false), so each keystroke starts a new
 * load.
 */
package cn.nornefen.yunsung.activity.base

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import cn.nornefen.yunsung.R.id

class SizeSearchWatcher constructor(val activity: ActivitySizeManager) : TextWatcher {

    override fun afterTextChanged(editable: Editable?) {}

    override fun beforeTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

    override fun onTextChanged(sequence: CharSequence, i: Int, i1: Int, i2: Int) {
        activity.apply {
            findViewById<AppCompatImageView>(id.item_search_delete)
                .visibility = if (!TextUtils.isEmpty(sequence.toString())) View.VISIBLE else View.GONE
            loadSizes(false, false)
        }
    }
}
