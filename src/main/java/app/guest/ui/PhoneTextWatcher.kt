/*
 * Caps an entered phone number at 11 characters and re-evaluates the add screen's confirm button
 * on every change.
 */
package app.guest.ui

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestComAdd

/**
 * 文本变化监听器 - 添加联系人电话
 */
class PhoneTextWatcher(
    private val editText: EditText,
    private val activity: ActivityGuestComAdd
) : TextWatcher {
    
    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
    }
    
    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        if (charSequence.isNotEmpty() && charSequence.toString().length > 11) {
            // setText re-enters this watcher, but the text is then 11 long so it stops there;
            // pasting 13 digits, for example, keeps the first 11 with the cursor at the end.
            editText.setText(charSequence.toString().subSequence(0, 11))
            editText.setSelection(editText.text.toString().length)
        }
        activity.updateSureButton()
    }
    
    override fun afterTextChanged(editable: Editable?) {
    }
}
