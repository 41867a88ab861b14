/*
 * On dismiss, hides the soft keyboard using the window token of the dialog's focused view.
 */
package app.listeners2

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.inputmethod.InputMethodManager

/** Hides the keyboard that the value dialog opened. */
class PriceDialogDismissListener : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        // Without a Dialog or a focused view there is no token to pass, so nothing is done.
        val d = dialog as? Dialog ?: return
        val focus = d.currentFocus ?: return
        (d.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(focus.windowToken, 0)
    }
}
