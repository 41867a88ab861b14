/*
 * Only onTextChanged does any work: every keystroke calls the activity's refreshSubmitState, so
 * the button follows the field contents, and the before and after hooks stay empty.
 */
package clickhandler

import android.text.Editable
import android.text.TextWatcher
import cn.nornefen.yunsung.activity.staff.ActivityStaffAddOld

/** Account and name edits recheck the add-staff button. */
class StaffActTextWatcher(private val activity: ActivityStaffAddOld) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        activity.refreshSubmitState()
    }

    override fun afterTextChanged(s: Editable?) {}
}
