package app.labelprint

import android.text.Editable
import android.text.TextWatcher
import cn.nornefen.yunsung.activity.bluetooth.AtyLabelPrint

/** Any edit of the label width, height or gap rechecks the size dialog's confirm button. */
class QuantityWatcher(private val print: AtyLabelPrint) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        AtyLabelPrint.updateConfirmButton(print)
    }

    override fun afterTextChanged(s: Editable?) {}
}
