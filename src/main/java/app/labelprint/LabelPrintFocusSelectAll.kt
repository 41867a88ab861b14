package app.labelprint

import android.view.View
import cn.nornefen.yunsung.activity.bluetooth.AtyLabelPrint

// Selects the whole text of the height (type 0) or gap field when it gains focus
class LabelPrintFocusSelectAll(val ac : AtyLabelPrint, val type: Int) : View.OnFocusChangeListener {
    /**
     * Selection runs only when focus is gained; losing focus does nothing.
     */
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        // Any type other than 0 targets the gap field.
        when(type) {
            0 -> {
                if(hasFocus) {
                    ac.heightEdit!!.selectAll()
                }
            }
            else -> {
                if(hasFocus) {
                    ac.gapEdit!!.selectAll()
                }
            }
        }

    }
}
