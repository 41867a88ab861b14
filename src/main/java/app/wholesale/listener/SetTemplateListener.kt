/*
 * Dialog callback: confirming passes the record details screen to AppHelpers to choose a default
 * ticket template, and cancelling does nothing.
 */
package app.wholesale.listener

import app.util.TipDialogs
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeRecordDetails
import org.xutils.db.table.AppHelpers

/** 还没有默认小票模板时，确认后去选择模板。 */
class SetTemplateListener(private val details: ActivityWholeRecordDetails) : TipDialogs.TipDialogListener {
    override fun onConfirm() = AppHelpers.pickDefaultTicketMode(details)

    override fun cancel() {}
}
