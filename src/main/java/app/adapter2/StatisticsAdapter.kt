/*
 * Lists one row per GoodsEntity in items with the customer name, whole-sale money and count, and
 * bill count, and reports row clicks to the callback. Each row's TypedClickListener uses type 0,
 * which calls callback.setPosition with the bound position.
 */
package app.adapter2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.IndexCallback
import cn.nornefen.yunsung.entity.GoodsEntity

import app.wholesale.listener.GuestStaffItemClickListener

class StatisticsAdapter(context: Context, callback: GuestStaffItemClickListener)
    : RecyclerView.Adapter<StatisticsAdapter.StatisticsHolder>() {

    val context: Context

    /**
     * Declared as IndexCallback, so the GuestStaffItemClickListener passed in is held only through
     * that interface.
     */
    val callback: IndexCallback

    var items = ArrayList<GoodsEntity>()

    init {

        this.context = context

        this.callback = callback

    }

    class StatisticsHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        val store     = itemView.findViewById<TextView>(R.id.item_whole_statistics_store)!!
        val money = itemView.findViewById<TextView>(R.id.item_whole_statistics_money)!!
        val num  = itemView.findViewById<TextView>(R.id.item_whole_statistics_num)!!
        val bill     = itemView.findViewById<TextView>(R.id.item_whole_statistics_bill)!!
        val rowView  = itemView.findViewById<View>(R.id.item_whole_statistics_view)!!

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatisticsHolder {
        return StatisticsHolder(LayoutInflater.from(context).inflate(R.layout.item_whole_statistics, parent, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: StatisticsHolder, position: Int) {

        val entity = items[position]

        holder.store.text  = entity.cusname

        holder.money.text = entity.moneyWhole

        holder.num.text = entity.numWhole

        holder.bill.text = String.format("%d", entity.bills)

        // The position is fixed at bind time, so after items change the adapter must be notified
        // or clicks report stale indexes.
        holder.rowView.setOnClickListener(TypedClickListener(position, 0, this))

    }


}
