/*
 * Shows charge rules in a RecyclerView, followed by one footer row that passes the threshold to a
 * RefreshViewHolder and reports taps to the listener. The public items list holds the rules, so
 * whoever fills it must also call the adapter's notify methods. Position decides the row kind: the
 * last position is the footer, view type 323, and every other position is a rule row, type 324.
 * Tapping a rule row flips that entity's expand flag and rebinds only that row, which shows or
 * hides its highlight view.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.MoneyFormatter
import app.vip.listener.ChargeRulerCallback
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.ChargeEntity
import refresh.RefreshListener
import refresh.RefreshViewHolder

class ChargeRulerAdapter(val context: Context, listener: ChargeRulerCallback) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The ChargeRulerCallback from the constructor is kept under the RefreshListener type, so only
     * onRefresh is used, and only the footer calls it.
     */
    val listener: RefreshListener = listener
    /**
     * Passed unchanged to RefreshViewHolder.bind each time the footer is bound, so a new value
     * shows only after the footer is rebound.
     */
    var threshold = 650
    var items: ArrayList<ChargeEntity> = ArrayList()
    var isExpand: Int = -1

    // one extra row at the end for the refresh footer
    override fun getItemCount(): Int = if (this.items.size == 0) 0 else this.items.size + 1

    /**
     * The footer is always the last position: with 3 rules itemCount is 4, so position 3 is type
     * 323 and positions 0 to 2 are type 324. An empty list has no positions at all, so no footer
     * appears.
     */
    override fun getItemViewType(position: Int): Int = when (position) {
        itemCount - 1 -> 323
        else -> 324
    }

    /**
     * Any view type other than 324 inflates the refresh footer layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            324 -> ChargeRulerViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_chargeruler, parent, false)
            )
            else -> RefreshViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_refresh, parent, false)
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            324 -> {
                val h = holder as ChargeRulerViewHolder
                // Rule rows occur only below itemCount - 1, which equals items.size, so this index
                // stays in range.
                val entity = items[position]
                h.nameText.text = entity.rulename
                h.moneyText.text = String.format("%s(送:%s)", entity.charge, entity.gift)
                h.statusText.text = if (entity.status == 1) {
                    "在用"
                } else "禁用"
                h.giftText.text = entity.gname
                h.queenText.text = if (entity.per == "1") "每M赠送N" else "仅一次"
                h.createTimeText.text = entity.ctime
                h.operatorText.text = entity.operator

                // The position is stored on the view and read back inside the click handler, so a
                // recycled view acts on the row it was last bound to.
                h.rootView.tag = position
                h.rootView.setOnClickListener {
                    val index = it.tag as Int
                    // Flipping expand and rebinding just this index makes the highlight below
                    // follow the flag. For example, a tap on row 2 sets items[2].expand to true,
                    // and notifyItemChanged(2) then shows its highlight.
                    items[index].expand = !items[index].expand
                    notifyItemChanged(index)
                }
                h.highlightView.visibility = if (entity.expand) {
                    View.VISIBLE
                } else View.GONE
                val voucher = entity.voucher
                // A voucher value of 0 means no voucher and puts a dash in all five voucher
                // fields. Any other value needs gift and vnum to be non-null, because !! throws
                // otherwise.
                if (voucher != 0) {
                    h.voucherNameText.text = entity.voucherName
                    // The per-voucher amount is gift divided by vnum as doubles. For example, gift
                    // 100 and vnum 4 give 25.0 before MoneyFormatter formats it.
                    h.voucherTurnOverText.text = MoneyFormatter.format(entity.gift!!.toDouble() / entity.vnum!!.toDouble())
                    h.voucherNumText.text = String.format("%d", entity.vnum)
                    h.voucherEndTimeText.text = entity.enddate
                    h.voucherStartTimeText.text = entity.stdate
                } else {
                    h.voucherNameText.text = "-"
                    h.voucherTurnOverText.text = "-"
                    h.voucherNumText.text = "-"
                    h.voucherEndTimeText.text = "-"
                    h.voucherStartTimeText.text = "-"
                }

            }
            323 -> {
                val h = holder as RefreshViewHolder
                val itemView = h.refreshView
                itemView.visibility = View.VISIBLE
                h.bind(threshold, context)
                // Passes the footer's position, which equals items.size.
                itemView.setOnClickListener { listener.onRefresh(position) }
            }
        }
    }

    class ChargeRulerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootView: View = itemView.findViewById(R.id.item_chargeRuler_view)
        val highlightView: View = itemView.findViewById(R.id.item_chargeRuler_hView)
        val nameText: TextView = itemView.findViewById(R.id.item_chargeRuler_name)
        val moneyText: TextView = itemView.findViewById(R.id.item_chargeRuler_money)
        val giftText: TextView = itemView.findViewById(R.id.item_chargeRuler_gp)
        val queenText: TextView = itemView.findViewById(R.id.item_chargeRuler_queen)
        val createTimeText: TextView = itemView.findViewById(R.id.item_chargeRuler_createTime)
        val statusText: TextView = itemView.findViewById(R.id.item_chargeRuler_status)

        val voucherNameText: TextView = itemView.findViewById(R.id.item_chargeRuler_voucherName)
        val voucherTurnOverText: TextView = itemView.findViewById(R.id.item_chargeRuler_voucherTurnOver)
        val voucherNumText: TextView = itemView.findViewById(R.id.item_chargeRuler_voucherNum)
        val voucherStartTimeText: TextView = itemView.findViewById(R.id.item_chargeRuler_voucherStartTime)
        val voucherEndTimeText: TextView = itemView.findViewById(R.id.item_chargeRuler_voucherEndTime)

        val operatorText: TextView = itemView.findViewById(R.id.item_chargeRuler_op)
        val delText: TextView = itemView.findViewById(R.id.item_chargeRuler_del)
    }
}
