/*
 * Confirming the tip dialog posts WholeRunnable with code 4 to the fragment's UI thread, and
 * cancelling does nothing.
 */
package app.wholesale

import app.util.TipDialogs

class ConfirmRefresh(private val fragment: WholesaleFragment) : TipDialogs.TipDialogListener {
    override fun onConfirm() {
        fragment.activity!!.runOnUiThread(WholeRunnable(fragment, 4))
    }

    override fun cancel() {

    }
}
