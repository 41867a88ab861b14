/*
 * Selects all text in the height field (code 0) or the gap field (any other code) of the size
 * dialog when that field gains focus, so typing replaces the old number.
 */
package app.setting.label

import android.view.View
import cn.nornefen.yunsung.activity.setting.AtyLabelSetting

internal class SelectAllOnFocus(
    private val activity: AtyLabelSetting,
    private val focusField: Int,
) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View?, hasFocus: Boolean) = when (focusField) {
        0 -> {
            with(activity) {
                if (hasFocus) heightEdit!!.selectAll()
            }
        }

        else -> {
            with(activity) {
                if (hasFocus) gapEdit!!.selectAll()
            }
        }
    }

}
