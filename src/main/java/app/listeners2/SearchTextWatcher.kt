/*
 * Enables AtyPrintSetting's sureButton only while the watched text is non-empty, so deleting the
 * last character disables it and typing any character enables it again.
 */
package app.listeners2

import android.text.Editable
import android.text.TextWatcher
import cn.nornefen.yunsung.activity.my.AtyPrintSetting

class SearchTextWatcher(private val activity: AtyPrintSetting) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        activity.sureButton!!.isEnabled = !(s==null || s.isEmpty())
    }
}
