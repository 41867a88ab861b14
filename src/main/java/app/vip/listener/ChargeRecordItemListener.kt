/*
 * Handles a tap on a top-up record row by asking whether to reprint its receipt, and on confirm
 * runs TaskRunnable with code 12 for that record on the UI thread; cancelling does nothing.
 */
package app.vip.listener

import cn.nornefen.yunsung.activity.base.IndexCallback
import cn.nornefen.yunsung.activity.vip.AtyChargeRecord
import cn.nornefen.yunsung.entity.ChargeEntity
import app.listener3.TaskRunnable
import app.util.TipDialogs

/**
 * 充值记录 按钮点击回调
 */
class ChargeRecordItemListener(private val record: AtyChargeRecord) : IndexCallback {
    override fun setPosition(index: Int) {
        // The adapter must already be set, and index must be a valid position in its chargeList,
        // or this line throws.
        val ent = record.adapter!!.chargeList[index]

        TipDialogs.showCustomConfirm(
            record.context, "是否补打充值凭条？", "取消",
            ChargeRepairCallback(record, ent)
        )
    }

    /**
     * 补打充值凭条确认弹窗
     */
    private class ChargeRepairCallback(
        val record: AtyChargeRecord,
        val entity: ChargeEntity
    ) : TipDialogs.TipDialogListener {
        override fun onConfirm() {
            record.runOnUiThread(TaskRunnable(12, record, entity))
        }

        override fun cancel() {}
    }

}
