/*
 * Reacts to each change in ActivitySelectFBR's fabric search text. Non-empty text filters the held
 * list locally when flagL is clear, or reloads fabrics when flagL is set. Emptied text restores
 * the full list only when flagL is clear.
 */
package cn.nornefen.yunsung.activity.base

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.RelativeLayout
import cn.nornefen.yunsung.R

class FbrFilterWatcher(value: ActivitySelectFBR) : TextWatcher {

    val activity: ActivitySelectFBR = value

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (s.toString().isNotEmpty() && s.toString().isNotEmpty() && s.toString().length > 0) {
            if (!activity.flagL) {
                val ss_text = s.toString()
                activity.filterFabrics(ss_text)
            } else {
                activity.loadFabrics()
            }
        } else {
            // When flagL is set, clearing the text does nothing here. Otherwise the full fbrList
            // and the current selection go back into the adapter, and the empty view shows only
            // when the adapter has no items. Both adapter and fbrList must be non-null.
            if (!activity.flagL) {
                activity.adapter!!.run {
                    fabrics = activity.fbrList!!
                    selected = activity.selectedFbr
                    notifyDataSetChanged()
                }
                activity.findViewById<RelativeLayout>(R.id.item_emp_view).visibility =
                    if (activity.adapter!!.itemCount != 0) View.GONE else View.VISIBLE
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable?) {}
}
