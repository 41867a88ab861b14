/*
 * Runs the exchange of a gift voucher for the current member. onVoucherUse builds a confirmation
 * text from the voucher's point and price costs and shows it. On confirm, VoucherConfirmCallback
 * records the voucher on the activity, then either exchanges at once when the price is zero or
 * opens a payment dialog. That dialog and its fields are built once and kept on the activity, and
 * the text watchers attached to the amount fields call updatePriceDisplay as the amounts change.
 */
package app.sale.listeners

import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.VoucherAdapter
import cn.nornefen.yunsung.activity.sale.ActivityExchangeVoucher
import cn.nornefen.yunsung.entity.VoucherEntity
import app.callback.DialogDismissListener
import app.util.TipDialogs
import app.util.WindowUtil
import java.util.Timer

/**
 * 礼品券兑换确认回调
 *
 * 显示兑换确认对话框，确认后免费券直接兑换，否则弹出支付窗口。
 *
 * @param voucher 礼品券兑换Activity
 */
class VoucherExchangeHandler(
    private val voucher: ActivityExchangeVoucher
) : VoucherAdapter.VoucherListener {

    override fun onVoucherUse(mVou: VoucherEntity) {
        // Examples: point 50 and price "20" give "是否以 50积分和 20 元价格"; point 0 and price "20" give
        // "是否以 20 元价格"; point 0 and price "0" give "免费". price!! and vip!! throw when either is
        // null.
        val tip = ((if (mVou.point == 0) "" else "是否以 " + mVou.point + "积分")
                + (if (mVou.price!!.toDouble() == 0.0) "" else if (mVou.point == 0)
            "${"是否以 " + mVou.price} 元" else "${"和 " + mVou.price} 元")
                + (if (mVou.point == 0) (if (mVou.price!!.toDouble() == 0.0) "免费" else "价格") else "价格")
                + "\n为 ${voucher.vip!!.nickname} 会员\n兑换 " + mVou.vname + " ?")
        TipDialogs.showCustomConfirm(voucher.getContextSafe(), tip, "取消", VoucherConfirmCallback(voucher, mVou))
    }

    class VoucherConfirmCallback(
        private val voucher: ActivityExchangeVoucher,
        private val mVou: VoucherEntity
    ) : TipDialogs.TipDialogListener {
        override fun onConfirm() {
            voucher.voucher = mVou
            // A zero price skips payment: the order holds four 0.00 amounts followed by the
            // points, e.g. "0.00,0.00,0.00,0.00,30".
            if (mVou.price!!.toDouble() == 0.0) {
                val order = String.format("0.00,0.00,0.00,0.00," + mVou.point.toString())
                voucher.exchange(order)
            } else {
                // Built only on the first paid exchange. etBalance is bound to the pop_pays_weChat
                // field and etCard to pop_pays_aliPay, and each amount field gets its watcher
                // once.
                if (voucher.dialog == null) {
                    val pop = LayoutInflater.from(voucher.getContextSafe()).inflate(R.layout.pop_pays, null)
                    voucher.dialog = Dialog(voucher.getContextSafe(), R.style.dialog)
                    voucher.dialog!!.setContentView(pop)
                    voucher.dialog!!.setOnDismissListener(DialogDismissListener(6, voucher))
                    voucher.etCash = pop.findViewById<EditText>(R.id.pop_pays_cash)!!
                    voucher.etBalance = pop.findViewById<EditText>(R.id.pop_pays_weChat)!!
                    voucher.etCard = pop.findViewById<EditText>(R.id.pop_pays_aliPay)!!
                    voucher.etDiscount = pop.findViewById<EditText>(R.id.pop_pays_pos)!!
                    voucher.etNote = pop.findViewById<EditText>(R.id.pop_pays_point)!!
                    voucher.btnConfirm = pop.findViewById<TextView>(R.id.pop_pays_sure)!!
                    voucher.viewLoading = pop.findViewById<View>(R.id.pop_pays_pointView)!!
                    pop.findViewById<View>(R.id.pop_pays_cancel)!!.setOnClickListener(VoucherClickListener(voucher, 1))
                    voucher.tvPriceInfo = pop.findViewById<TextView>(R.id.pop_pays_title)!!
                    voucher.etCash!!.addTextChangedListener(CashInputWatcher(voucher))
                    voucher.etBalance!!.addTextChangedListener(WeChatInputWatcher(voucher))
                    voucher.etCard!!.addTextChangedListener(AliPayInputWatcher(voucher))
                    voucher.etDiscount!!.addTextChangedListener(VoucherAmountWatcher(voucher))
                }
                // Clearing the fields on each open fires their watchers. etNote shows the
                // voucher's points and cannot be edited.
                voucher.etCash!!.setText("")
                voucher.etBalance!!.setText("")
                voucher.etCard!!.setText("")
                voucher.etDiscount!!.setText("")
                voucher.etNote!!.setText(mVou.point.toString())
                voucher.etNote!!.isEnabled = false
                voucher.btnConfirm!!.setOnClickListener(ExchangeVoucherClickListener(voucher, 1))
                WindowUtil.setWindowAlpha(voucher, 0.5f)
                voucher.dialog!!.show()
                // Confirm starts disabled, and the loading view shows only when the voucher costs
                // points.
                voucher.btnConfirm!!.setEnabled(false)
                voucher.viewLoading!!.visibility = if (voucher.voucher!!.point == 0) View.GONE else View.VISIBLE

                voucher.updatePriceDisplay()

                // A PrintTimerTask runs once, 400 ms later, on the Timer's own background thread.
                val timer = Timer()
                val timerTask = PrintTimerTask(voucher)
                timer.schedule(timerTask, 400)
            }
        }

        /**
         * Cancelling the confirmation leaves the activity unchanged.
         */
        override fun cancel() {
        }
    }
}
