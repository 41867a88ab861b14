/*
 * Binds statistics rows showing a name, money, quantity and bill count. mode chooses the name: 0
 * shows the store, and any other value shows the shop with its customer in parentheses. A tap on
 * the row goes through a dispatcher built with the row position, action code 13 and this adapter.
 */
package cn.nornefen.yunsung.activity.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.GoodsEntity

import app.callback.DispatchClickListener
import app.listeners.WholeStatisticsItemListener

class StatisticsAdapter(val c: Context, listener: WholeStatisticsItemListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    
    /**
     * Stored as StatisticsClickListener, so the WholeStatisticsItemListener passed in must also
     * implement that interface.
     */
    val listener: StatisticsClickListener = listener
    
    var list = ArrayList<GoodsEntity>()
    var mode = 0
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        holder as StatisticsViewHolder
        
        val entity = list[pos]
        
        // For example, shopname Shop1 with cusname C1 renders as "Shop1(客户:C1)".
        holder.storeText.text = when(mode) {
            0 -> entity.store
            else -> String.format("%s(客户:%s)", entity.shopname, entity.cusname)
        }
        
        holder.moneyText.text = entity.money
        holder.numText.text = entity.num
        // %d requires number to be an integer type; any other value throws
        // IllegalFormatConversionException when the row is bound.
        holder.billText.text = String.format("%d", entity.number)
        
        // pos is captured at bind time, so the dispatcher reports the position this row had when
        // it was last bound.
        holder.rowView.setOnClickListener(DispatchClickListener(pos, 13, this))
    }
    
    override fun getItemCount(): Int = list.size
    
    override fun onCreateViewHolder(parent: ViewGroup, pos: Int): RecyclerView.ViewHolder =
        StatisticsViewHolder(LayoutInflater.from(c).inflate(R.layout.item_whole_statistics, parent, false))
    
    interface StatisticsClickListener {
        fun onStatisticsClick(pos: Int)
    }
    
    class StatisticsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rowView: View = itemView.findViewById(R.id.item_whole_statistics_view)
        val storeText: TextView = itemView.findViewById(R.id.item_whole_statistics_store)
        val moneyText: TextView = itemView.findViewById(R.id.item_whole_statistics_money)
        val numText: TextView = itemView.findViewById(R.id.item_whole_statistics_num)
        val billText: TextView = itemView.findViewById(R.id.item_whole_statistics_bill)
    }
}
