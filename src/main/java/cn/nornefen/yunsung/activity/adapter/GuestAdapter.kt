/*
 * Lists SupplierEntity customers in item_guest_list rows, with their contact, credit and balance
 * figures. onBindViewHolder picks one of two layouts by id. An entry whose id is exactly -1 gets
 * its dividers and phone icon hidden and all figures cleared, while any other entry shows its
 * numbers and a computed remaining credit. Rows report clicks by position through
 * DispatchClickListener with code 8, and GuestListener likewise identifies a guest by position
 * rather than by entity.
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
import cn.nornefen.yunsung.entity.SupplierEntity
import app.listeners.WholeSelectGuestItemListener
import app.util.MoneyFormatter

class GuestAdapter(val c: Context, listener: WholeSelectGuestItemListener) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The field is typed as GuestListener, so the WholeSelectGuestItemListener handed in must
     * implement that interface.
     */
    val listener: GuestListener = listener
    var guests = arrayListOf<SupplierEntity>()

    class GuestViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val rowView: View = itemView.findViewById(R.id.item_guest_list_view)
        val nameView: TextView = itemView.findViewById(R.id.item_guest_list_name)
        val contactView: TextView = itemView.findViewById(R.id.item_guest_list_contact)
        val creditView: TextView = itemView.findViewById(R.id.item_guest_list_credit)
        val levelView: TextView = itemView.findViewById(R.id.item_guest_list_level)
        val balanceView: TextView = itemView.findViewById(R.id.item_guest_list_balance)
        val wBalanceView: TextView = itemView.findViewById(R.id.item_guest_list_wBalance)
        val editView: AppCompatImageView = itemView.findViewById(R.id.item_guest_list_edit)
        val telView: AppCompatImageView = itemView.findViewById(R.id.item_guest_list_tel)
        val firstDivider: View = itemView.findViewById(R.id.item_guest_list_view1)
        val secondDivider: View = itemView.findViewById(R.id.item_guest_list_view2)
    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): RecyclerView.ViewHolder =
            GuestViewHolder(LayoutInflater.from(c).inflate(R.layout.item_guest_list, p0, false))

    override fun onBindViewHolder(vh: RecyclerView.ViewHolder, position: Int) {
        vh as GuestViewHolder
        val guest = guests[position]
        vh.nameView.text = guest.cusname
        // A null id also takes this full branch; only an id of exactly -1 goes to the cleared
        // layout.
        if (guest.id == null || guest.id != -1) {
            vh.firstDivider.visibility = View.VISIBLE
            vh.secondDivider.visibility = View.VISIBLE
            vh.telView.visibility = View.GONE
            vh.editView.visibility = View.GONE
            vh.contactView.text = guest.contactat
            vh.creditView.text = guest.credit
            vh.balanceView.text = guest.wbalance
            // Remaining credit is credit minus wbalance, floored at zero. For example, credit
            // "500" with wbalance "120.5" gives MoneyFormatter.formatMoney(379.5), while wbalance
            // "600" gives "0.00". Both strings must be non-null and parse as numbers, or the bind
            // throws.
            vh.wBalanceView.text = if (guest.wbalance!!.toDouble() > guest.credit!!.toDouble()) "0.00"
            else MoneyFormatter.formatMoney(guest.credit!!.toDouble() - guest.wbalance!!.toDouble())
            vh.levelView.text = guest.clevel.toString()
        } else {
            vh.firstDivider.visibility = View.GONE
            vh.secondDivider.visibility = View.GONE
            vh.telView.visibility = View.GONE
            // The texts are cleared rather than left alone, because a recycled holder may still
            // show another guest's figures.
            vh.contactView.text = ""
            vh.creditView.text = ""
            vh.balanceView.text = ""
            vh.wBalanceView.text = ""
            vh.levelView.text = ""
        }
        vh.rowView.setOnClickListener(DispatchClickListener(position, 8, this))
    }

    override fun getItemCount(): Int {
        return guests.size
    }

    interface GuestListener {
        fun onGuestSelected(position: Int)
    }
}
