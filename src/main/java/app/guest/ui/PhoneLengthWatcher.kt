/*
 * Cuts the contact field down to its first 11 characters whenever it grows past that, and
 * refreshes the confirm button after every change.
 */
package app.guest.ui

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestComAdd

/**
 * TextWatcher that limits the phone number field to a maximum of 11 characters
 * and then calls [ActivityGuestComAdd.updateSureButton].
 */
class PhoneLengthWatcher(private val activity: ActivityGuestComAdd) : TextWatcher {
    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        if (charSequence.isNotEmpty() && charSequence.toString().length > 11) {
            // Setting the text fires onTextChanged again with 11 characters, which skips the cut
            // and calls updateSureButton a second time.
            activity.findViewById<EditText>(R.id.gca_et_connect)
                .setText(charSequence.toString().subSequence(0, 11))
            
            AdapterUtils.copyCursorPosition(activity.findViewById(R.id.gca_et_connect), activity.findViewById<EditText>(R.id.gca_et_connect))
        }
        // Runs on every change, including ones that needed no trimming.
        activity.updateSureButton()
    }

    override fun afterTextChanged(editable: Editable) {}
    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
}
