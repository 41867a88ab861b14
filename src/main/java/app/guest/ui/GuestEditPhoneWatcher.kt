/*
 * Caps the contact field on the guest edit screen at 11 characters. Over-long input is replaced by
 * its first 11 characters, which re-enters this watcher with the trimmed text. refreshSureButton
 * is called on every change, even when the text is empty.
 */
package app.guest.ui

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import cn.nornefen.yunsung.R as LayoutR
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.whole.guest.ActivityWholeGuestEdit

class GuestEditPhoneWatcher(
    private val activity: ActivityWholeGuestEdit
) :
    TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        if (s.isNotEmpty()) {
            if (s.toString().length > 11) {
                activity.findViewById<EditText>(LayoutR.id.wge_contactat).setText(s.toString().substring(0, 11))
                AdapterUtils.copyCursorPosition(activity.findViewById(LayoutR.id.wge_contactat), activity.findViewById(LayoutR.id.wge_contactat))
            }
        }
        activity.refreshSureButton()
    }

    override fun afterTextChanged(s: Editable) {}

}
