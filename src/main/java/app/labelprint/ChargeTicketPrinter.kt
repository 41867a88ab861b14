/*
 * Lays out the receipt from top to bottom: a heading with the store and type, a dashed rule, the
 * card and money lines, the balance, a second rule, then operator, time and contact. Missing
 * required fields print as empty or 0.00, so those lines always appear. The caller owns the
 * stream, and it is flushed but not closed here.
 */
package app.labelprint

import cn.nornefen.yunsung.entity.ChargeTicketEntity
import java.io.OutputStream

/** Writes a member-charge receipt (ESC/POS, GBK) for a ChargeTicketEntity. */
object ChargeTicketPrinter {

    fun write(out: OutputStream, ticket: ChargeTicketEntity) {
        val p = EscPosPrinter(out)
        p.reset()
        p.setAlign(1)
        p.printText("${ticket.stName ?: ""}\n")
        p.printText("${ticket.mType ?: "会员充值"}\n")
        p.setAlign(0)
        p.printText("--------------------------------\n")
        p.printLabelValue("会员卡号:", ticket.mVipAccount ?: "")
        p.printLabelValue("会员姓名:", ticket.mVipName ?: "")
        p.printLabelValue("充值金额:", ticket.mMoney ?: "0.00")
        // Gift, award and voucher lines are printed only when the ticket has them.
        ticket.mGift?.let { p.printLabelValue("赠送金额:", it) }
        ticket.mAward?.let { p.printLabelValue("奖励金额:", it) }
        ticket.mVoucher?.let { p.printLabelValue("赠送代金券:", it) }
        // Prints one line per payment entry, labelled with its name. A null payList prints none.
        ticket.payList?.forEach { p.printLabelValue("${it.payName}:", it.payMoney ?: "") }
        p.printLabelValue("卡内余额:", ticket.mBalance ?: "0.00")
        p.printText("--------------------------------\n")
        p.printLabelValue("操作员:", ticket.mOperator ?: "")
        p.printLabelValue("时间:", ticket.mTime ?: "")
        // The contact line is printed only for a non-empty phone number.
        if (!ticket.stTel.isNullOrEmpty()) p.printLabelValue("联系方式:", ticket.stTel)
        p.printText("\n\n\n")
        // Flush comes last, after the trailing blank lines, so the whole receipt is pushed out in
        // one go.
        p.flush()
    }
}
