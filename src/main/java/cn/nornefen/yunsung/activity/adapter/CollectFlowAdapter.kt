/*
 * Shows a fixed grid of payment amounts in a RecyclerView. It has 15 rows when entity is set and
 * none when it is null. Rows 0 to 8 each take one payment type and read the same field from the
 * retail, charge, annual, voucher and whole parts of the entity into columns t2 to t6, with t7 as
 * their row sum. Row 9 sums only the rows listed in selectList, and rows 10 to 14 stay blank. Row
 * labels hand their index and this adapter to DispatchClickListener. Only calTotal changes total,
 * so row 9's last cell is current only if calTotal ran after the latest selection change, while
 * the column sums are recomputed from selectList on every bind.
 */
package cn.nornefen.yunsung.activity.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.callback.DispatchClickListener
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.CollectEntity
import graphics.ColorUtil

class CollectFlowAdapter(val c: Context, listener: SelectionListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Source of all amounts. Null gives zero rows, and any non-null value gives all 15, whatever
     * it contains.
     */
    var entity:CollectEntity? = null
    /**
     * Grand total for the selected rows across all five parts. It is written only by calTotal and
     * shown in row 9, column t7.
     */
    var total: Double = 0.0
    /**
     * Indices of selected rows. Only 0 to 7 add to any sum, and only 0 to 9 can show the tick
     * image. The sum helpers test membership, so a repeated index counts once there, but calTotal
     * adds it once per occurrence.
     */
    val selectList: ArrayList<Int> = ArrayList()
    val listener: SelectionListener = listener

    /** app.shopaccount.CollectionCheckAllListener implements it (the screen's "check all" state). */
    interface SelectionListener {
        /**
         * This is the one method an implementer must supply, because the default onCheckAll
         * forwards to it, so both notifications end up here.
         */
        fun onSelectionChanged()
        /** The name app.callback.DispatchClickListener (1) calls after a row toggles. */
        fun onCheckAll() = onSelectionChanged()
    }

    /**
     * Caches the seven text columns and the tick image of one row. The !! on each lookup makes a
     * layout lacking any of these ids fail as soon as a holder is built rather than later during
     * binding.
     */
    class CollectFlowViewHolder(view: View): RecyclerView.ViewHolder(view){
        val t1 = itemView.findViewById<TextView>(R.id.item_collect_flow_t1)!!
        val t2 = itemView.findViewById<TextView>(R.id.item_collect_flow_t2)!!
        val t3 = itemView.findViewById<TextView>(R.id.item_collect_flow_t3)!!
        val t4 = itemView.findViewById<TextView>(R.id.item_collect_flow_t4)!!
        val t5 = itemView.findViewById<TextView>(R.id.item_collect_flow_t5)!!
        val t6 = itemView.findViewById<TextView>(R.id.item_collect_flow_t6)!!
        val t7 = itemView.findViewById<TextView>(R.id.item_collect_flow_t7)!!
        val img = itemView.findViewById<AppCompatImageView>(R.id.item_collect_flow_img)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        // There is a single view type. attachToRoot is false, so RecyclerView attaches the row
        // itself while the row still gets the parent's layout params.
        return CollectFlowViewHolder(LayoutInflater.from(c).inflate(R.layout.item_collect_flow, parent, false))
    }

    /**
     * Fifteen rows: 0 to 8 are data, 9 is the selection sum, and 10 to 14 are padding.
     */
    override fun getItemCount() = if (entity == null) 0 else 15

    /**
     * Views are recycled, so each branch sets text, colors and image visibility again instead of
     * relying on what the holder showed before. The order is: label, then values chosen by row
     * index, then colors that depend on whether anything is selected.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        val h = holder as CollectFlowViewHolder
        h.t1.text = when(i) {
            0 -> "现金"
            1 -> "POS"
            2 -> "会员卡"
            3 -> "微信"
            4 -> "支付宝"
            5 -> "电子钱包"
            6 -> "舍零"
            7 -> "代金券"
            8 -> "小计"
            else -> ""
        }
        // Default label background. Row 9 and rows 10 to 14 overwrite it later in the same bind.
        h.t1.setBackgroundColor(ColorUtil.getColor(R.color.colorBg, c))
        entity?.let {
            val r = it.retail
            val ch = it.charge
            val a = it.annual
            val v = it.voucher
            val w = it.whole
            // Only payment rows 0 to 7 accept taps. Row 8 and below still get a listener, but a
            // disabled view does not deliver clicks.
            h.t1.isEnabled = i <= 7
            // The row index is passed along so the receiver can tell which row was tapped.
            h.t1.setOnClickListener(DispatchClickListener(i, 1, this@CollectFlowAdapter))
            when(i) {
                // 现金
                0 -> {
                    h.t2.text = r!!.cash
                    h.t3.text = ch!!.cash
                    h.t4.text = a!!.cash
                    h.t5.text = v!!.cash
                    h.t6.text = w!!.cash
                    // Unlike the other rows and columns, a missing or non-numeric whole cash
                    // counts as 0 here. For example, 10, 2, 0, 0 and null give "12.0". calTotal
                    // still applies !! to whole cash, so a null there throws once row 0 is
                    // selected.
                    h.t7.text = (r.cash!!.toDouble() + ch.cash!!.toDouble() + a.cash!!.toDouble() + v.cash!!.toDouble() + (w.cash?.toDoubleOrNull() ?: 0.0)).toString()
                }
                // POS
                1 -> {
                    h.t2.text = r!!.pos
                    h.t3.text = ch!!.pos
                    h.t4.text = a!!.pos
                    h.t5.text = v!!.pos
                    h.t6.text = w!!.pos
                    // Each payment row follows the same pattern: five raw strings shown as
                    // received, and t7 as their Double sum formatted by Double.toString. For
                    // example, "3" and "4.5" with zeros elsewhere show as "7.5", and whole numbers
                    // show as "7.0".
                    h.t7.text = (r.pos!!.toDouble() + ch.pos!!.toDouble() + a.pos!!.toDouble() + v.pos!!.toDouble() + w.pos!!.toDouble()).toString()
                }
                // 会员卡
                2 -> {
                    h.t2.text = r!!.vcard
                    h.t3.text = ch!!.vcard
                    h.t4.text = a!!.vcard
                    h.t5.text = v!!.vcard
                    h.t6.text = w!!.vcard
                    h.t7.text = (r.vcard!!.toDouble() + ch.vcard!!.toDouble() + a.vcard!!.toDouble() + v.vcard!!.toDouble() + w.vcard!!.toDouble()).toString()
                }
                // 微信
                3 -> {
                    h.t2.text = r!!.wechat
                    h.t3.text = ch!!.wechat
                    h.t4.text = a!!.wechat
                    h.t5.text = v!!.wechat
                    h.t6.text = w!!.wechat
                    h.t7.text = (r.wechat!!.toDouble() + ch.wechat!!.toDouble() + a.wechat!!.toDouble() + v.wechat!!.toDouble() + w.wechat!!.toDouble()).toString()
                }
                // 支付宝
                4 -> {
                    h.t2.text = r!!.alipay
                    h.t3.text = ch!!.alipay
                    h.t4.text = a!!.alipay
                    h.t5.text = v!!.alipay
                    h.t6.text = w!!.alipay
                    h.t7.text = (r.alipay!!.toDouble() + ch.alipay!!.toDouble() + a.alipay!!.toDouble() + v.alipay!!.toDouble() + w.alipay!!.toDouble()).toString()
                }
                // 电子钱包
                5 -> {
                    h.t2.text = r!!.award
                    h.t3.text = ch!!.award
                    h.t4.text = a!!.award
                    h.t5.text = v!!.award
                    h.t6.text = w!!.award
                    h.t7.text = (r.award!!.toDouble() + ch.award!!.toDouble() + a.award!!.toDouble() + v.award!!.toDouble() + w.award!!.toDouble()).toString()
                }
                // 舍零
                6 -> {
                    h.t2.text = r!!.bargain
                    h.t3.text = ch!!.bargain
                    h.t4.text = a!!.bargain
                    h.t5.text = v!!.bargain
                    h.t6.text = w!!.bargain
                    h.t7.text = (r.bargain!!.toDouble() + ch.bargain!!.toDouble() + a.bargain!!.toDouble() + v.bargain!!.toDouble() + w.bargain!!.toDouble()).toString()
                }
                // 代金券
                7 -> {
                    h.t2.text = r!!.voucher
                    h.t3.text = ch!!.voucher
                    h.t4.text = a!!.voucher
                    h.t5.text = v!!.voucher
                    h.t6.text = w!!.voucher
                    h.t7.text = (r.voucher!!.toDouble() + ch.voucher!!.toDouble() + a.voucher!!.toDouble() + v.voucher!!.toDouble() + w.voucher!!.toDouble()).toString()
                }
                8 -> {
                    // Row 8 shows each part's stat field and their sum. It is not clickable and is
                    // never added into the selection sums.
                    h.t2.text = r!!.stat
                    h.t3.text = ch!!.stat
                    h.t4.text = a!!.stat
                    h.t5.text = v!!.stat
                    h.t6.text = w!!.stat
                    h.t7.text = (r.stat!!.toDouble() + ch.stat!!.toDouble() + a.stat!!.toDouble() + v.stat!!.toDouble() + w.stat!!.toDouble()).toString()
                }
                9 -> {
                    // The row 9 label cell turns white here and is recoloured orange further down
                    // when a selection exists.
                    h.t1.setBackgroundColor(ColorUtil.getColor(R.color.colorWhite, c))

                    // Retail column for the selected rows, computed inline. For example,
                    // selectList [0, 3] with retail cash "10.5" and wechat "4" gives "14.5". The
                    // other four columns use sumCharge, sumAnnual, sumVoucher and sumWhole, which
                    // apply the same membership test. With no selection every cell of this row is
                    // empty.
                    h.t2.text =
                        if (selectList.size==0) "" else {
                            var sum = 0.0
                            if (selectList.contains(0))
                                sum += r!!.cash!!.toDouble()
                            if (selectList.contains(1))
                                sum += r!!.pos!!.toDouble()
                            if (selectList.contains(2))
                                sum += r!!.vcard!!.toDouble()
                            if (selectList.contains(3))
                                sum += r!!.wechat!!.toDouble()
                            if (selectList.contains(4))
                                sum += r!!.alipay!!.toDouble()
                            if (selectList.contains(5))
                                sum += r!!.award!!.toDouble()
                            if (selectList.contains(6))
                                sum += r!!.bargain!!.toDouble()
                            if (selectList.contains(7))
                                sum += r!!.voucher!!.toDouble()
                            sum.toString()
                        }
                    h.t3.text =
                        if (selectList.size==0) "" else sumCharge().toString()
                    h.t4.text =
                        if (selectList.size==0) "" else sumAnnual().toString()
                    h.t5.text =
                        if (selectList.size==0) "" else sumVoucher().toString()
                    h.t6.text =
                        if (selectList.size==0) "" else sumWhole().toString()
                    // Uses the stored total instead of recomputing it, so it shows whatever the
                    // last calTotal call produced.
                    h.t7.text =
                        if (selectList.size==0) "" else total.toString()
                }
                else -> {
                    // Rows 10 to 14 get empty values so a recycled holder does not keep amounts
                    // from a data row.
                    h.t2.text =  ""
                    h.t3.text = ""
                    h.t4.text = ""
                    h.t5.text = ""
                    h.t6.text = ""
                    h.t7.text = ""
                }
            }
            // Styling for rows 0 to 9. The tick image marks selected rows, and a cell turns green
            // only when its text parses to a value above zero: "12" is green, while "0.00", "-3"
            // and empty text are light. A non-empty text that is not a number throws here.
            if (i <= 9) {
                h.img.visibility = if (selectList.contains(i)) View.VISIBLE else View.GONE
                // With nothing selected, value cells t2 to t6 are white and t7 takes the label
                // background, except in row 9, whose t7 goes white.
                if (selectList.size==0) {
                    h.t2.setTextColor(ColorUtil.getColor(if (h.t2.text.isNotEmpty() && h.t2.text.toString().toDouble() > 0) R.color.colorGreen else R.color.colorLight, c))
                    h.t3.setTextColor(ColorUtil.getColor(if (h.t3.text.isNotEmpty() && h.t3.text.toString().toDouble() > 0) R.color.colorGreen else R.color.colorLight, c))
                    h.t4.setTextColor(ColorUtil.getColor(if (h.t4.text.isNotEmpty() && h.t4.text.toString().toDouble() > 0) R.color.colorGreen else R.color.colorLight, c))
                    h.t5.setTextColor(ColorUtil.getColor(if (h.t5.text.isNotEmpty() && h.t5.text.toString().toDouble() > 0) R.color.colorGreen else R.color.colorLight, c))
                    h.t6.setTextColor(ColorUtil.getColor(if (h.t6.text.isNotEmpty() && h.t6.text.toString().toDouble() > 0) R.color.colorGreen else R.color.colorLight, c))
                    h.t7.setTextColor(ColorUtil.getColor(if (h.t7.text.isNotEmpty() && h.t7.text.toString().toDouble() > 0) R.color.colorGreen else R.color.colorLight, c))
                    h.t2.setBackgroundColor(ColorUtil.getColor(R.color.colorWhite, c))
                    h.t3.setBackgroundColor(ColorUtil.getColor(R.color.colorWhite, c))
                    h.t4.setBackgroundColor(ColorUtil.getColor(R.color.colorWhite, c))
                    h.t5.setBackgroundColor(ColorUtil.getColor(R.color.colorWhite, c))
                    h.t6.setBackgroundColor(ColorUtil.getColor(R.color.colorWhite, c))
                    // Row 9's label is cleared here as a side effect inside the color choice. For
                    // other rows t7 keeps the label background.
                    h.t7.setBackgroundColor(if (i == 9) {
                        h.t1.text = ""
                        ColorUtil.getColor(R.color.colorWhite, c)
                    } else {
                        ColorUtil.getColor(R.color.colorBg, c)
                    }
                    )
                } else {
                    // With a selection, row 9 becomes an orange band labelled "筛选" across all
                    // seven cells. Every other row gets the label background on t1 and t7 and
                    // white on t2 to t6.
                    h.t2.setTextColor(ColorUtil.getColor(if (h.t2.text.isNotEmpty() && h.t2.text.toString().toDouble() > 0) R.color.colorGreen else R.color.colorLight, c))
                    h.t3.setTextColor(ColorUtil.getColor(if (h.t3.text.isNotEmpty() && h.t3.text.toString().toDouble() > 0) R.color.colorGreen else R.color.colorLight, c))
                    h.t4.setTextColor(ColorUtil.getColor(if (h.t4.text.isNotEmpty() && h.t4.text.toString().toDouble() > 0) R.color.colorGreen else R.color.colorLight, c))
                    h.t5.setTextColor(ColorUtil.getColor(if (h.t5.text.isNotEmpty() && h.t5.text.toString().toDouble() > 0) R.color.colorGreen else R.color.colorLight, c))
                    h.t6.setTextColor(ColorUtil.getColor(if (h.t6.text.isNotEmpty() && h.t6.text.toString().toDouble() > 0) R.color.colorGreen else R.color.colorLight, c))
                    h.t7.setTextColor(ColorUtil.getColor(if (h.t7.text.isNotEmpty() && h.t7.text.toString().toDouble() > 0) R.color.colorGreen else R.color.colorLight, c))
                    h.t2.setBackgroundColor(ColorUtil.getColor(R.color.colorWhite, c))
                    h.t3.setBackgroundColor(ColorUtil.getColor(R.color.colorWhite, c))
                    h.t4.setBackgroundColor(ColorUtil.getColor(R.color.colorWhite, c))
                    h.t5.setBackgroundColor(ColorUtil.getColor(R.color.colorWhite, c))
                    h.t6.setBackgroundColor(ColorUtil.getColor(R.color.colorWhite, c))
                    h.t7.setBackgroundColor(if (i == 9) {
                        h.t1.text = "筛选"
                        h.t1.setBackgroundColor(ColorUtil.getColor(R.color.colorOrange, c))
                        h.t2.setBackgroundColor(ColorUtil.getColor(R.color.colorOrange, c))
                        h.t3.setBackgroundColor(ColorUtil.getColor(R.color.colorOrange, c))
                        h.t4.setBackgroundColor(ColorUtil.getColor(R.color.colorOrange, c))
                        h.t5.setBackgroundColor(ColorUtil.getColor(R.color.colorOrange, c))
                        h.t6.setBackgroundColor(ColorUtil.getColor(R.color.colorOrange, c))
                        ColorUtil.getColor(R.color.colorOrange, c)
                    } else {
                        h.t1.setBackgroundColor(ColorUtil.getColor(R.color.colorBg, c))
                        h.t2.setBackgroundColor(ColorUtil.getColor(R.color.colorWhite, c))
                        h.t3.setBackgroundColor(ColorUtil.getColor(R.color.colorWhite, c))
                        h.t4.setBackgroundColor(ColorUtil.getColor(R.color.colorWhite, c))
                        h.t5.setBackgroundColor(ColorUtil.getColor(R.color.colorWhite, c))
                        h.t6.setBackgroundColor(ColorUtil.getColor(R.color.colorWhite, c))
                        ColorUtil.getColor(R.color.colorBg, c)
                    }
                    )
                }
            } else {
                // Padding rows 10 to 14 get no image and an all-white background.
                h.img.visibility = View.GONE
                h.t1.setBackgroundColor(ColorUtil.getColor(R.color.colorWhite, c))
                h.t2.setBackgroundColor(ColorUtil.getColor(R.color.colorWhite, c))
                h.t3.setBackgroundColor(ColorUtil.getColor(R.color.colorWhite, c))
                h.t4.setBackgroundColor(ColorUtil.getColor(R.color.colorWhite, c))
                h.t5.setBackgroundColor(ColorUtil.getColor(R.color.colorWhite, c))
                h.t6.setBackgroundColor(ColorUtil.getColor(R.color.colorWhite, c))
                h.t7.setBackgroundColor(ColorUtil.getColor(R.color.colorWhite, c))
            }
        } ?: run {
            // With no entity, every value cell shows the defaultMoney string resource.
            h.t2.text = c.getString(R.string.defaultMoney)
            h.t3.text = c.getString(R.string.defaultMoney)
            h.t4.text = c.getString(R.string.defaultMoney)
            h.t5.text = c.getString(R.string.defaultMoney)
            h.t6.text = c.getString(R.string.defaultMoney)
            h.t7.text = c.getString(R.string.defaultMoney)
        }
    }

    /**
     * For each selected index from 0 to 7, adds that payment type's amount from all five parts;
     * other indices add nothing. total is reset to 0.0 first, so a call that throws on a null
     * entity, part or field, or on a non-numeric amount, leaves a partial sum. For example,
     * selectList [1] with pos amounts 1, 2, 3, 0 and 4 gives 10.0.
     */
    fun calTotal() {
        total = 0.0
        entity!!.let {
            val r = it.retail
            // This local c shadows the adapter's context c for the rest of the block.
            val c = it.charge
            val a = it.annual
            val v = it.voucher
            val w = it.whole
            for (item in selectList) {
                when(item) {
                    0 -> total += r!!.cash!!.toDouble() + c!!.cash!!.toDouble() + a!!.cash!!.toDouble() + v!!.cash!!.toDouble() + w!!.cash!!.toDouble()
                    1 -> total += r!!.pos!!.toDouble() + c!!.pos!!.toDouble() + a!!.pos!!.toDouble() + v!!.pos!!.toDouble() + w!!.pos!!.toDouble()
                    2 -> total += r!!.vcard!!.toDouble() + c!!.vcard!!.toDouble() + a!!.vcard!!.toDouble() + v!!.vcard!!.toDouble() + w!!.vcard!!.toDouble()
                    3 -> total += r!!.wechat!!.toDouble() + c!!.wechat!!.toDouble() + a!!.wechat!!.toDouble() + v!!.wechat!!.toDouble() + w!!.wechat!!.toDouble()
                    4 -> total += r!!.alipay!!.toDouble() + c!!.alipay!!.toDouble() + a!!.alipay!!.toDouble() + v!!.alipay!!.toDouble() + w!!.alipay!!.toDouble()
                    5 -> total += r!!.award!!.toDouble() + c!!.award!!.toDouble() + a!!.award!!.toDouble() + v!!.award!!.toDouble() + w!!.award!!.toDouble()
                    6 -> total += r!!.bargain!!.toDouble() + c!!.bargain!!.toDouble() + a!!.bargain!!.toDouble() + v!!.bargain!!.toDouble() + w!!.bargain!!.toDouble()
                    7 -> total += r!!.voucher!!.toDouble() + c!!.voucher!!.toDouble() + a!!.voucher!!.toDouble() + v!!.voucher!!.toDouble() + w!!.voucher!!.toDouble()
                    else -> { }
                }
            }
        }
    }

    /**
     * Sums the charge column over the selected payment rows 0 to 7, counting each row once however
     * often it appears. The entity is dereferenced only inside a matching test, so an empty
     * selection returns 0.0 even when entity is null, while any selection with a null entity
     * throws.
     */
    fun sumCharge(): Double {
        var sum = 0.0
        entity.let {
            if (selectList.contains(0))
                sum += it!!.charge!!.cash!!.toDouble()
            if (selectList.contains(1))
                sum += it!!.charge!!.pos!!.toDouble()
            if (selectList.contains(2))
                sum += it!!.charge!!.vcard!!.toDouble()
            if (selectList.contains(3))
                sum += it!!.charge!!.wechat!!.toDouble()
            if (selectList.contains(4))
                sum += it!!.charge!!.alipay!!.toDouble()
            if (selectList.contains(5))
                sum += it!!.charge!!.award!!.toDouble()
            if (selectList.contains(6))
                sum += it!!.charge!!.bargain!!.toDouble()
            if (selectList.contains(7))
                sum += it!!.charge!!.voucher!!.toDouble()
        }
        return sum
    }

    /**
     * Same rule as sumCharge, applied to the voucher part for row 9's t5. Index 7 reads that
     * part's own voucher field.
     */
    fun sumVoucher(): Double {
        var sum = 0.0
        entity.let {
            if (selectList.contains(0))
                sum += it!!.voucher!!.cash!!.toDouble()
            if (selectList.contains(1))
                sum += it!!.voucher!!.pos!!.toDouble()
            if (selectList.contains(2))
                sum += it!!.voucher!!.vcard!!.toDouble()
            if (selectList.contains(3))
                sum += it!!.voucher!!.wechat!!.toDouble()
            if (selectList.contains(4))
                sum += it!!.voucher!!.alipay!!.toDouble()
            if (selectList.contains(5))
                sum += it!!.voucher!!.award!!.toDouble()
            if (selectList.contains(6))
                sum += it!!.voucher!!.bargain!!.toDouble()
            if (selectList.contains(7))
                sum += it!!.voucher!!.voucher!!.toDouble()
        }
        return sum
    }

    /**
     * Same rule as sumCharge, applied to the annual part for row 9's t4.
     */
    fun sumAnnual(): Double {
        var sum = 0.0
        entity.let {
            if (selectList.contains(0))
                sum += it!!.annual!!.cash!!.toDouble()
            if (selectList.contains(1))
                sum += it!!.annual!!.pos!!.toDouble()
            if (selectList.contains(2))
                sum += it!!.annual!!.vcard!!.toDouble()
            if (selectList.contains(3))
                sum += it!!.annual!!.wechat!!.toDouble()
            if (selectList.contains(4))
                sum += it!!.annual!!.alipay!!.toDouble()
            if (selectList.contains(5))
                sum += it!!.annual!!.award!!.toDouble()
            if (selectList.contains(6))
                sum += it!!.annual!!.bargain!!.toDouble()
            if (selectList.contains(7))
                sum += it!!.annual!!.voucher!!.toDouble()
        }
        return sum
    }

    /**
     * Same rule as sumCharge, applied to the whole part for row 9's t6. Here a null whole cash
     * throws, whereas row 0's own t7 treats it as 0.
     */
    fun sumWhole(): Double {
        var sum = 0.0
        entity.let {
            if (selectList.contains(0))
                sum += it!!.whole!!.cash!!.toDouble()
            if (selectList.contains(1))
                sum += it!!.whole!!.pos!!.toDouble()
            if (selectList.contains(2))
                sum += it!!.whole!!.vcard!!.toDouble()
            if (selectList.contains(3))
                sum += it!!.whole!!.wechat!!.toDouble()
            if (selectList.contains(4))
                sum += it!!.whole!!.alipay!!.toDouble()
            if (selectList.contains(5))
                sum += it!!.whole!!.award!!.toDouble()
            if (selectList.contains(6))
                sum += it!!.whole!!.bargain!!.toDouble()
            if (selectList.contains(7))
                sum += it!!.whole!!.voucher!!.toDouble()
        }
        return sum
    }
}
