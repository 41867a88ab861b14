/*
 * Reacts to edits in the shop account amount dialog: a leading decimal point becomes "0." and the
 * confirm view is enabled only while text is present.
 */
package app.shopaccount

import android.text.Editable
import android.text.TextWatcher
import cn.nornefen.yunsung.activity.collectionflow.ActivityShopAccountNew

class PriceTextWatcher(
    val activity: ActivityShopAccountNew,
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val value = s.toString()
        // When setText re-enters this method, the text is "0.", which no longer starts with ".",
        // so the rewrite doesn't loop.
        if (value.startsWith(".", false)) {
            activity.editText!!.setText("0.")
            activity.editText!!.setSelection(activity.editText!!.text.toString().length)
        }
        activity.pendingView!!.isEnabled = !(s == null || s.length == 0)
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
