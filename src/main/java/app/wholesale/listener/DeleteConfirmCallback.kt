/*
 * Confirming the tip dialog runs RecordDetailsPrintTask with action 1 directly on the calling
 * thread; cancelling does nothing.
 */
package app.wholesale.listener

import app.util.TipDialogs
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeRecordDetails

/** 确认删除挂单：提交 Whole/Del（RecordDetailsPrintTask 1）。 */
class DeleteConfirmCallback(private val details: ActivityWholeRecordDetails) : TipDialogs.TipDialogListener {
    override fun onConfirm() = RecordDetailsPrintTask(details, 1).run()

    override fun cancel() {}
}
