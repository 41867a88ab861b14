/*
 * Confirming the tip dialog makes the activity fetch and print a ticket; cancelling does nothing.
 */
package cn.nornefen.yunsung.activity.whole.newcount

import app.util.TipDialogs

class WholeSaleRefreshHandler(private val activity: ActivityWholeSaleReBuild) : TipDialogs.TipDialogListener {
    override fun onConfirm() {
        activity.fetchAndPrintTicket()
    }

    override fun cancel() {}
}
