/*
 * Handles clicks on the charge-record screen. The action code passed to the constructor picks one
 * of three behaviours: 0 opens a date-range dialog, 1 shows a totals dialog, and any other value
 * reloads the records. The listener keeps no state of its own. It reads and writes fields on the
 * AtyChargeRecord it was given, so the totals dialog and its text views are created once and then
 * reused on every later click. The date-range dialog reports through a ChargeRecordTimeListener
 * bound to the same activity.
 */
package app.vip.listener

import android.app.ActionBar
import android.app.Activity
import android.app.Dialog
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.util.TimeSureListener
import app.wholesale.MultiActionClickListener
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.ActionClickListener2
import cn.nornefen.yunsung.activity.adapter.DispatchClickListener2
import cn.nornefen.yunsung.activity.vip.AtyChargeRecord

class ChargeRecordClickListener2(private val activity: AtyChargeRecord, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {//选择时间段的点击弹框
                val mContext = activity.context
                val startTime = activity.startTime
                val endTime = activity.endTime
                // The cancel button and the confirm button below are both given this one listener.
                val listener = ChargeRecordTimeListener(activity)
                val metrics = DisplayMetrics()
                (mContext as Activity).windowManager.defaultDisplay.getMetrics(metrics)
                val dialog = Dialog(mContext, R.style.dialog)
                val timeView = LayoutInflater.from(mContext).inflate(R.layout.dialog_time, null)
                // This sizes only the inflated content view. On a 1080 px wide screen it gives 720
                // x 300 px, while the window itself is resized after show().
                timeView.layoutParams = ActionBar.LayoutParams(metrics.widthPixels * 2 / 3, 300)
                dialog.setContentView(timeView)
                val startView = timeView.findViewById<TextView>(R.id.dialog_time_ds)!!
                val endView = timeView.findViewById<TextView>(R.id.dialog_time_de)!!
                startView.hint = "开始时间"
                endView.hint = "结束时间"
                timeView.findViewById<View>(R.id.dialog_time_cancel)
                    .setOnClickListener(MultiActionClickListener(6, dialog, listener))
                timeView.findViewById<View>(R.id.dialog_time_sure)
                    .setOnClickListener(TimeSureListener(dialog, listener, startView, endView))
                startView.setOnClickListener(ActionClickListener2(mContext, startTime, startView, 13))
                endView.setOnClickListener(DispatchClickListener2(mContext, endTime, endView, 17))
                dialog.setCanceledOnTouchOutside(false)
                // Both fields open pre-filled with the activity's current start and end times.
                startView.text = startTime
                endView.text = endTime
                dialog.show()
                // 弹框高度取屏幕宽度，宽度取其4/5
                val attributes = dialog.window!!.attributes
                // On a 1080 px wide screen this gives a window 1080 px tall and 864 px wide. The
                // attributes are changed after show(), so these values replace the size the dialog
                // was shown with.
                attributes.height = metrics.widthPixels
                attributes.width = attributes.height * 4 / 5
                dialog.window!!.attributes = attributes
            }
            1 -> {//查看充值统计
                // The dialog and its five text views are built only on the first click. They are
                // stored on the activity, which keeps the references for every later click.
                if (activity.printDialog == null) {
                    activity.printDialog = Dialog(activity.context, R.style.dialog)
                    val printView = LayoutInflater.from(activity.context)
                        .inflate(R.layout.dialog_charge_count, null)
                    activity.chargeText = printView.findViewById<TextView>(R.id.dialog_cc_charge)!!
                    activity.giftText = printView.findViewById<TextView>(R.id.dialog_cc_gift)!!
                    activity.awardText = printView.findViewById<TextView>(R.id.dialog_cc_award)!!
                    activity.voucherText = printView.findViewById<TextView>(R.id.dialog_cc_voucher)!!
                    activity.countText = printView.findViewById<TextView>(R.id.dialog_cc_cnt)!!
                    activity.printDialog!!.setContentView(printView)
                    activity.printDialog!!.setCanceledOnTouchOutside(true)
                }
                when {
                    // Each total is rewritten on every click, so the dialog shows the activity's
                    // latest figures. A null total is shown as 0.00 and a null count as 0.
                    activity.chargeText != null -> activity.chargeText!!.text = activity.chargeTotal?:"0.00"
                }
                when {
                    activity.giftText != null -> activity.giftText!!.text = activity.giftTotal?:"0.00"
                }
                when {
                    activity.awardText != null -> activity.awardText!!.text = activity.awardTotal?:"0.00"
                }
                when {
                    activity.voucherText != null -> activity.voucherText!!.text = activity.voucherTotal?:"0.00"
                }
                when {
                    activity.countText != null -> activity.countText!!.text =
                        String.format("%d", activity.recordCount?:0)
                }
                activity.printDialog!!.show()
            }
            else -> {//查询数据
                // The activity's counter is zeroed before loading, so loadRecords always starts
                // with it reset when this button triggers it.
                activity.counter = 0
                activity.loadRecords(loadMore = false,isTop = false,fetch = true)
            }
        }
    }
}
