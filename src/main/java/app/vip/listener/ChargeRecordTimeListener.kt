/*
 * Receives callbacks for the charge-record screen and turns each into a call on its
 * AtyChargeRecord. Confirming connects the printer, a list position toggles that record's
 * selection, and a chosen time range is dispatched on the UI thread. The two cancel hooks do
 * nothing.
 */
package app.vip.listener

import android.text.TextUtils
import app.callback.CancelCallback
import app.util.AppPrefs
import app.util.TipDialogs.TipDialogListener
import app.util.ToastUtils
import cn.nornefen.yunsung.activity.base.DispatchRunnable
import cn.nornefen.yunsung.activity.base.IndexCallback
import cn.nornefen.yunsung.activity.vip.AtyChargeRecord
import cn.nornefen.yunsung.entity.ChargeEntity

class ChargeRecordTimeListener(private val activity: AtyChargeRecord) : TipDialogListener, IndexCallback, CancelCallback {
    override fun cancel() {
    }

    override fun onCancel() {
    }

    override fun onConfirm() {
        val device = activity.printerDevice
        activity.connectDevice(AppPrefs.requestCode, device)
    }

    override fun setPosition(position: Int) {
        // The cast throws if the item at that position is not a ChargeEntity. Refreshing only that
        // row redraws its new selection state.
        val data = activity.adapter!!.chargeList[position] as ChargeEntity
        data.isSelect = !data.isSelect
        activity.adapter!!.notifyItemChanged(position)
    }

    /**
     * 来源于选择时间段的弹框
     */
    override fun onTimeSelected(ds: String, de: String) {
        if (TextUtils.isEmpty(ds) or TextUtils.isEmpty(de)) {
            ToastUtils.showToast(activity.context, 2, "请选择一个时间段")
        } else {
            activity.runOnUiThread(DispatchRunnable(activity, ds as Any, de, 3))
        }
    }

}
