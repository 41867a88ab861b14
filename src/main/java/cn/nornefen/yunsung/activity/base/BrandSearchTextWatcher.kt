/*
 * Reacts to each edit of the brand search field by filtering, reloading or restoring the brand
 * list on ActivitySelectBrand. Non-empty text calls filterBrands when flagL is false and
 * loadBrands when it is true. Cleared text, only when flagL is false, puts the activity's full
 * brands and selectedBrand back into the adapter.
 */
package cn.nornefen.yunsung.activity.base

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.RelativeLayout
import cn.nornefen.yunsung.R

class BrandSearchTextWatcher(
    val brandActivity: ActivitySelectBrand,
) : TextWatcher {

    override fun afterTextChanged(editable: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {

        // Kotlin's toString on a null CharSequence yields "null", so a null sequence takes the
        // non-empty branch.
        val hint = sequence.toString().isNotEmpty()
        if (hint) {
            if (!brandActivity.flagL) {
                brandActivity.filterBrands(sequence.toString())
            } else {
                brandActivity.loadBrands()
            }
        } else {
            if (!brandActivity.flagL) {
                brandActivity.adapter!!.brands = brandActivity.brands!!
                brandActivity.adapter!!.selectedBrand = brandActivity.selectedBrand
                brandActivity.adapter!!.notifyDataSetChanged()
                // The empty view is recomputed after the reset and shown only when the restored
                // adapter has zero items.
                brandActivity.findViewById<RelativeLayout>(R.id.item_emp_view).visibility =
                    if (brandActivity.adapter!!.itemCount == 0) View.VISIBLE else View.GONE
            }
        }
    }
}
