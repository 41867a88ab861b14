/*
 * Re-filters the sort list in ActivitySelectSort as its search text changes, either locally or by
 * reloading the list, depending on isRemoteSearch.
 */
package cn.nornefen.yunsung.activity.base

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.RelativeLayout

import cn.nornefen.yunsung.R.id

class SortSearchWatcher(val activity: ActivitySelectSort): TextWatcher {

    override fun afterTextChanged(editable: Editable?) {}

    override fun beforeTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

    override fun onTextChanged(sequence: CharSequence, i: Int, i1: Int, i2: Int) {
        activity.apply { sequence.toString().length.let { length ->
            if (length > 0) {
                if (!activity.isRemoteSearch) {
                    filterSorts(sequence.toString())
                } else {
                    loadSortList()
                }
            } else if (!activity.isRemoteSearch) {
                // Clearing the text in local mode restores the full sortList and the previous
                // selection and updates the empty view; in remote mode, empty text triggers
                // nothing here.
                adapter!!.apply {
                    items = sortList!!
                    selected = selectedSort
                    notifyDataSetChanged()
                    findViewById<RelativeLayout>(id.item_emp_view).visibility =
                        if (itemCount != 0) View.GONE else View.VISIBLE
                }
            }
        } }
    }
}
