package app.clickhandler

import android.text.Editable
import android.text.TextWatcher
import cn.nornefen.yunsung.activity.staff.ActivityRoleNew

/** Rechecks the role form's save button on every change of the name. */
class TextChangeWatcher(private val activity: ActivityRoleNew) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        activity.updateSubmitState()
    }

    override fun afterTextChanged(s: Editable?) {}
}
