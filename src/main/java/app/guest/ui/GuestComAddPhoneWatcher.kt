/*
 * Caps the contact phone on the company-add screen at 11 characters and copies it into the derived
 * gca_st_tel fields. Longer text is trimmed by setText, which re-enters this watcher with the
 * 11-character value, and that pass fills the main gca_st_tel and the same field in every row of
 * activity.addressViews. updateSureButton runs on every change, including empty text, so the
 * confirm button is refreshed each time.
 */
package app.guest.ui

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R as LayoutR
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestComAdd

class GuestComAddPhoneWatcher(
    private val activity: ActivityGuestComAdd
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (s.toString().isNotEmpty()) {
            if (s.toString().length > 11) {
                activity.findViewById<EditText>(LayoutR.id.gca_et_tel).setText(s.toString().substring(0, 11))
                AdapterUtils.copyCursorPosition(activity.findViewById(LayoutR.id.gca_et_tel), activity.findViewById(LayoutR.id.gca_et_tel))
            } else {
                // The main row gets the number followed by ys1, so 13800000000 becomes
                // 13800000000ys1.
                activity.findViewById<EditText>(LayoutR.id.gca_st_tel).setText(String.format("%sys1", s.toString()))
                AdapterUtils.copyCursorPosition(activity.findViewById(LayoutR.id.gca_et_tel), activity.findViewById(LayoutR.id.gca_st_tel))
                val addressViews = activity.addressViews
                if (addressViews != null && addressViews.size > 0) {
                    // each extra address row gets the phone number with its own suffix, starting at 2
                    for ((ind, addressView) in addressViews.withIndex()) {
                        val views = addressView.findViewById<View>(R.id.gca_st_tel) as EditText
                        views.setText(
                            String.format(
                                "%sys%d",
                                s.toString(),
                                ind + 2
                            )
                        )
                        // Puts the cursor at the end of each rewritten row.
                        views.setSelection(views.text.toString().length)
                    }
                }
            }
        }
        activity.updateSureButton()
    }

    override fun afterTextChanged(s: Editable) {}

}
