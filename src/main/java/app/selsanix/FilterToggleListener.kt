/*
 * Handles the other time filter clicks of SelsaNixFragment. Indices 0 and 1 select the odd preset
 * ranges 1 and 3, and FilterClickListener selects the even ones. Index 2 expands or collapses the
 * hidden filter row, using the wc_more tag as the stored open state. Index 3 closes the time
 * dialog, and any higher index opens the date picker in mode 0.
 */
package app.selsanix

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.nornefen.yunsung.R

class FilterToggleListener(private val dialog: SelsaNixFragment, private val index: Int) : View.OnClickListener {

    override fun onClick(view: View?) = when(index) {
        0 -> {
            dialog.selectTimeRange(1)
        }
        1 -> {
            dialog.selectTimeRange(3)
        }
        2 -> {
            // Toggles the hidden filter row; the header stays enabled only while the row is collapsed
            val firstPage = (dialog.requireView().findViewById<TextView>(R.id.wc_more).tag) as Boolean
            // The tag must already hold a Boolean, because the cast throws on null or any other
            // type. True means the row is open, so this branch hides it and stores false.
            if (firstPage) {
                dialog.requireView().findViewById<TextView>(R.id.wc_more).tag = false
                dialog.requireView().findViewById<LinearLayout>(R.id.wc_hidden).visibility = View.GONE
                dialog.requireView().findViewById<LinearLayout>(R.id.headTime_view).isEnabled = true
                dialog.requireView().findViewById<TextView>(R.id.wc_more).isEnabled = true
            } else {
                dialog.requireView().findViewById<TextView>(R.id.wc_more).tag = true
                dialog.requireView().findViewById<LinearLayout>(R.id.wc_hidden).visibility = View.VISIBLE
                dialog.requireView().findViewById<LinearLayout>(R.id.headTime_view).isEnabled = false
                dialog.requireView().findViewById<TextView>(R.id.wc_more).isEnabled = false
            }
            Unit
        }
        3 -> {
            // Closes the dialog without copying the picked dates into startDate or endDate, unlike
            // index 4 in FilterClickListener. It throws if timeDialog is null.
            dialog.timeDialog!!.dismiss()
        }
        else -> {
            // The fallback passes 0, whereas FilterClickListener's fallback passes 1.
            dialog.showDatePicker(0)
        }
    }
}
