/*
 * Keeps the bill import controls in step with the input text. While the text is empty, yb_auto and
 * yb_hand are disabled and the yb_delete icon is hidden; otherwise all three are enabled or shown.
 */
package app.listeners

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.yuncang.ActivityYBillImport

class BillImportTextWatcher(private val activity: ActivityYBillImport) : TextWatcher {
    override fun afterTextChanged(p0: Editable?) {
    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        // Null counts the same as empty. The views are looked up again on every change, so an id
        // missing from the activity's layout would throw on access.
        if (p0 == null || p0.isEmpty()) {
            activity.findViewById<TextView>(R.id.yb_auto).isEnabled = false
            activity.findViewById<TextView>(R.id.yb_hand).isEnabled = false
            activity.findViewById<AppCompatImageView>(R.id.yb_delete).visibility = View.GONE
        } else {
            activity.findViewById<TextView>(R.id.yb_auto).isEnabled = true
            activity.findViewById<TextView>(R.id.yb_hand).isEnabled = true
            activity.findViewById<AppCompatImageView>(R.id.yb_delete).visibility = View.VISIBLE
        }
    }
}
