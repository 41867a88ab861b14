/*
 * Enables FragmentYcWhole's numSureView only while the watched text is non-empty, checked again on
 * every change; the other two TextWatcher callbacks do nothing.
 */
package app.listeners

import android.text.Editable
import android.text.TextWatcher
import cn.nornefen.yunsung.activity.yuncang.FragmentYcWhole

class SearchTextWatcher(private val fragment: FragmentYcWhole): TextWatcher {

    override fun afterTextChanged(s: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        fragment.numSureView!!.isEnabled = !(s == null || s.isEmpty())
    }
}
