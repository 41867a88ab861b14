/*
 * Mirrors the typed name into each store-name field and adds a numbered suffix, so every store
 * gets its own default name.
 */
package app.guest.ui

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestComAdd

/**
 * Copies the typed name into the store-name fields: "ys1" is appended for the
 * first store, "ys2", "ys3", ... for each added store view.
 */
class StoreNameSyncWatcher(private val activity: ActivityGuestComAdd) : TextWatcher {
    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
        // Clearing the name leaves the store fields as they were, since nothing is written for
        // empty text.
        if (charSequence.toString().isNotEmpty()) {
            activity.findViewById<EditText>(R.id.gca_st_name).setText(String.format("%sys1", charSequence.toString()))
            AdapterUtils.copyCursorPosition(activity.findViewById(R.id.gca_st_name), activity.findViewById<EditText>(R.id.gca_st_name))
            val list = activity.addressViews
            if (list != null && list.isNotEmpty()) {
                // Added views are numbered from 2 because the main field already holds 1: typing
                // "Lee" gives "Leeys1" there and "Leeys2" and "Leeys3" in two added views.
                var index = 0
                for (view in activity.addressViews!!) {
                    val editText = view.findViewById<EditText>(cn.nornefen.eyunshang.R.id.gca_st_name)
                    editText.setText(String.format("%sys%d", charSequence.toString(), index + 2))
                    // Moves each cursor to the end of its rewritten text.
                    editText.setSelection(editText.text.toString().length)
                    index++
                }
            }
        }
    }

    override fun afterTextChanged(editable: Editable) {}
    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
}
