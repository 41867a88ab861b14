/*
 * Shows each SupplierEntity as an item_guest_list row with the customer name, contact, credit,
 * level, balance, remaining credit, and a bound or unbound icon. Taps go through ItemClickListener
 * to SupplierListener, with kind 0 for the whole row and kind 1 for the phone icon. The phone icon
 * shows only when contactat is non-empty. The edit icon gets a SwitchClickListener with code 12
 * but stays hidden.
 */
package app.adapter3

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.SwitchClickListener
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.SupplierEntity

class SupplierAdapter(val context: Context, val listener: SupplierListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items = ArrayList<SupplierEntity>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
            = SupplierViewHolder(LayoutInflater.from(context).inflate(R.layout.item_guest_list, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as SupplierViewHolder
        holder.nameText.text = items[position].cusname
        holder.contactText.text = items[position].contactat
        holder.creditText.text = items[position].credit
        holder.levelText.text = items[position].clevel.toString()
        // balanceText shows the raw wbalance, and wBalanceText below shows the derived remainder.
        holder.balanceText.text = items[position].wbalance
        holder.wBalanceText.text = if(items[position].wbalance!!.toDouble() > items[position].credit!!.toDouble()) "0.00" else "${items[position].credit!!.toDouble() - items[position].wbalance!!.toDouble()}"

        holder.rootView.setOnClickListener(ItemClickListener(this, position, 0))

        holder.editButton.run {
            setOnClickListener(SwitchClickListener(position, 12, this@SupplierAdapter))
            visibility = View.GONE
        }


        holder.phoneButton.run {
            // contactat must be non-null here, or !! throws.
            visibility = if(items[position].contactat!!.isNotEmpty()) View.VISIBLE else View.GONE
            setOnClickListener(ItemClickListener(this@SupplierAdapter, position, 1))
        }

        // A non-null, non-zero relatedentity gives ic_band, and zero or null gives ic_unband. This
        // holds because run returns an Int for any non-null value, so the later fallbacks are
        // reached only when relatedentity is null.
        holder.bandButton.setImageResource(items[position].relatedentity?.run {
            if (this != 0) R.drawable.ic_band else R.drawable.ic_unband
        } ?: items[position].relatedentity?.let { R.drawable.ic_band } ?: R.drawable.ic_unband)
    }

    class SupplierViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootView: View = itemView.findViewById(R.id.item_guest_list_view)
        val nameText: TextView = itemView.findViewById(R.id.item_guest_list_name)
        val contactText: TextView = itemView.findViewById(R.id.item_guest_list_contact)
        val creditText: TextView = itemView.findViewById(R.id.item_guest_list_credit)
        val levelText: TextView = itemView.findViewById(R.id.item_guest_list_level)
        val balanceText: TextView = itemView.findViewById(R.id.item_guest_list_balance)
        val wBalanceText: TextView = itemView.findViewById(R.id.item_guest_list_wBalance)
        val editButton: AppCompatImageView = itemView.findViewById(R.id.item_guest_list_edit)
        val phoneButton: AppCompatImageView = itemView.findViewById(R.id.item_guest_list_tel)
        val bandButton: AppCompatImageView = itemView.findViewById(R.id.item_guest_list_band)
    }

    interface SupplierListener {
        fun onPhoneCall(position: Int)
        fun onBandToggle(position: Int)
        fun onItemClick(position: Int)
    }
}
