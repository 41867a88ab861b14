/*
 * A RecyclerView adapter that shows each SupplierEntity in list as one text row on the item_tv
 * layout. A tapped row's index goes to IndexCallback.setPosition. Callers replace list, and
 * nothing here calls notify.
 */
package goods.stock

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.IndexCallback
import cn.nornefen.yunsung.entity.SupplierEntity

/**
 * Buyers of a goods (goods details): "customer  数量:n  单数:m"; a row tap reports its index.
 */
class SupplierListAdapter(private val activity: Activity, private val callback: IndexCallback) :
    RecyclerView.Adapter<SupplierListAdapter.BuyerViewHolder>() {

    var list = ArrayList<SupplierEntity>()

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BuyerViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_tv, parent, false))

    override fun onBindViewHolder(holder: BuyerViewHolder, position: Int) {
        val s = list[position]
        // A null customer name prints empty, and a null quantity or bill count prints "0".
        holder.text.text = String.format("%s  数量:%s  单数:%s", s.cusname ?: "", s.num ?: "0", s.bills ?: "0")
        // The position is read at click time, so a row shifted after binding reports its current
        // index; during removal the value is NO_POSITION (-1).
        holder.row.setOnClickListener { callback.setPosition(holder.adapterPosition) }
    }

    class BuyerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val row: View = view.findViewById(R.id.item_tv_view)
        val text: TextView = view.findViewById(R.id.item_tv_tv)
    }
}
