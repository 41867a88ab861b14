/*
 * Dialog callback: confirming builds a RecordDetailsSendTask for the details screen with argument
 * 1 and runs it at once, and cancelling sends nothing.
 */
package app.wholesale.listener

import app.util.TipDialogs
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeRecordDetails

/** 确认作废批发单：提交 Whole/Invalid（RecordDetailsSendTask 1）。 */
class VoidConfirmCallback(private val details: ActivityWholeRecordDetails) : TipDialogs.TipDialogListener {
    override fun onConfirm() = RecordDetailsSendTask(details, 1).run()

    override fun cancel() {}
}
