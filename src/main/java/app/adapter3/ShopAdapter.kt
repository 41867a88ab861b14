/*
 * Shows each SupplierEntity as an item_guest shop card with the name, contact, a joined address, a
 * location icon, balance, credit, outbound count and money, restock count and discount. The edit
 * icon is hidden on every bind. A tap on the detail area goes to SwitchClickListener with the
 * position, code 13 and this adapter.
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

class ShopAdapter(val context: Context, val listener: ShopListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items = ArrayList<SupplierEntity>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
            = ShopViewHolder(LayoutInflater.from(context).inflate(R.layout.item_guest, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ShopViewHolder
        holder.nameText.text = items[position].shopname
        holder.contactText.text = items[position].contactat
        // The address is built only when province is non-null. A null city, district or addr is
        // shown as empty text.
        holder.localText.text = if(items[position].province != null) "${items[position].province}${items[position].city ?: ""}${items[position].district ?: ""}${items[position].addr ?: ""}" else ""
        // The icon shows only when both latitude and longitude are non-null; if only one of them
        // is set, the icon is hidden.
        holder.localIcon.visibility = if(items[position].latitude != null && items[position].longitude != null) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // wbalance, credit, outmoney and discount are assigned as given, while outstock and
        // restock are turned into text with toString.
        holder.wBalanceText.text = items[position].wbalance
        holder.creditText.text = items[position].credit
        holder.numText.text = items[position].outstock.toString()
        holder.moneyText.text = items[position].outmoney
        holder.rNumText.text = items[position].restock.toString()
        holder.discountText.text = items[position].discount
        // Hidden on each bind, so a recycled card never shows the edit icon.
        holder.editButton.visibility = View.GONE
        // The listener keeps the position from this bind, so after items change the adapter must
        // be notified so that the cards rebind.
        holder.detailView.setOnClickListener(SwitchClickListener(position, 13, this@ShopAdapter))
    }

    class ShopViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameText: TextView = itemView.findViewById(R.id.itemG_name)
        val contactText: TextView = itemView.findViewById(R.id.itemG_contact)
        val localText: TextView = itemView.findViewById(R.id.itemG_local)
        val localIcon: AppCompatImageView = itemView.findViewById(R.id.itemG_localImg)
        val wBalanceText: TextView = itemView.findViewById(R.id.itemG_wBalance)
        val creditText: TextView = itemView.findViewById(R.id.itemG_credit)
        val numText: TextView = itemView.findViewById(R.id.itemG_num)
        val moneyText: TextView = itemView.findViewById(R.id.itemG_money)
        val rNumText: TextView = itemView.findViewById(R.id.itemG_rNum)
        val discountText: TextView = itemView.findViewById(R.id.itemG_discount)
        val editButton: AppCompatImageView = itemView.findViewById(R.id.itemG_edit)
        val detailView: View = itemView.findViewById(R.id.itemG_view)
    }

    interface ShopListener {
        fun onShopEdit(pos: Int)
    }
}
