/*
 * Binds InStoreEntity rows into bill list items that show time, bill number, credit, credithis and
 * remark. In select mode it marks each row whose id appears in selectedItems. Row clicks go to
 * SwitchClickListener with code 4 and this adapter. items, selectedItems and selectMode are public
 * and mutable, so callers must tell RecyclerView to redraw after changing them.
 */
package app.adapter2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.InStoreEntity

import app.adapter.SwitchClickListener
import app.guest.ui.GuestOutStockItemClickListener

class BillAccountAdapter(val context: Context, outStockListener: GuestOutStockItemClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val listener: GuestOutStockItemClickListener = outStockListener
    var items = ArrayList<InStoreEntity>()
    var selectedItems = ArrayList<InStoreEntity>()
    /**
     * When false, every row is drawn at full alpha with the mark hidden, whatever selectedItems
     * holds.
     */
    var selectMode: Boolean = false

    class BillAccountViewHolder(v: View): RecyclerView.ViewHolder(v) {
        val time: TextView = v.findViewById(R.id.item_ba_time)
        val billNo: TextView = v.findViewById(R.id.item_ba_no)
        val pay: TextView = v.findViewById(R.id.item_ba_pay)
        val quantity: TextView = v.findViewById(R.id.item_ba_q)
        val remark: TextView = v.findViewById(R.id.item_ba_mark)
        val view: View = v.findViewById(R.id.item_ba_view)
        val select: AppCompatImageView = v.findViewById(R.id.item_ba_select)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val baViewHolder = holder as BillAccountViewHolder
        val entity = items[position]
        baViewHolder.time.text = entity.ctime
        baViewHolder.billNo.text = entity.wholeno
        baViewHolder.pay.text = entity.credit
        baViewHolder.quantity.text = entity.credithis
        baViewHolder.remark.text = entity.remark

        // The position is captured at bind time, so the click reports a stale index if items
        // change without a rebind.
        baViewHolder.view.setOnClickListener(SwitchClickListener(position, 4, this))

        if (selectMode) {
            // Matches by id rather than by reference, so a different instance with the same id
            // still counts as selected; the search is linear on every bind.
            val item = selectedItems.find { it.id == entity.id }
            baViewHolder.select.visibility = if (item != null) View.VISIBLE else View.GONE
            baViewHolder.view.alpha = if (item != null) 0.5f else 1.0f
        } else {
            baViewHolder.view.alpha = 1.0f
            baViewHolder.select.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return BillAccountViewHolder(LayoutInflater.from(context).inflate(R.layout.item_billaccount, parent, false))
    }

    override fun getItemCount(): Int
    {
        return items.size
    }
}
