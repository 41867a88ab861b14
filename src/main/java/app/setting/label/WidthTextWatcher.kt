package app.setting.label

import android.text.Editable
import android.text.TextWatcher
import cn.nornefen.yunsung.activity.setting.AtyLabelSetting

/** Any edit of the label width, height or gap rechecks the size dialog's save button. */
class WidthTextWatcher(private val setting: AtyLabelSetting) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        setting.updateSaveButton()
    }

    override fun afterTextChanged(s: Editable?) {}
}
