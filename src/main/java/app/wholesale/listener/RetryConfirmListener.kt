/*
 * Confirming this prompt calls postWholeRecord on the details activity again, and cancelling does
 * nothing.
 */
package app.wholesale.listener

import app.util.TipDialogs.TipDialogListener
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeRecordDetails

internal class RetryConfirmListener(@JvmField val details: ActivityWholeRecordDetails) : TipDialogListener {
    override fun onConfirm() {
        details.postWholeRecord()
    }

    override fun cancel() {
        
    }
}
