/*
 * Shows the search field's clear button only while the text is non-empty, and asks the brand
 * manager to filter its brands by the new text on every change.
 */
package cn.nornefen.yunsung.activity.base

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import cn.nornefen.yunsung.R

class BrandSearchTextWatcher2(
    private val brandManager: ActivityBrandManager
) : TextWatcher {

    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
    }

    override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
        (brandManager.findCachedViewById(R.id.item_search_delete) as AppCompatImageView).visibility = if (!TextUtils.isEmpty(charSequence.toString()))
            View.VISIBLE else View.GONE
        // Filtering runs on each keystroke, so the brand list follows the field as the user types.
        brandManager.filterBrands(charSequence.toString())
    }

    override fun afterTextChanged(editable: Editable?) {
    }
}
