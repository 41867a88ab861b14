/*
 * Shows GoodsEntity records as rows in a RecyclerView, each with wholeno, a labelled customer and
 * shop, a labelled amount and ctime. The constructor takes a WholeManagerItemListener and keeps it
 * as a WholeManagerListener. items is a public var that the owner replaces, and binding reads it,
 * so the owner must notify the adapter after any change. Each row's main view gets a ClickHandler
 * with code 9, and its delete view gets a DispatchClickListener with code 12; both carry the bound
 * position and this adapter.
 */
package cn.nornefen.yunsung.activity.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callback.ClickHandler
import app.callback.DispatchClickListener
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.GoodsEntity
import app.listeners.WholeManagerItemListener

class WholeManagerAdapter(private val context: Context, listener: WholeManagerItemListener)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Both callbacks identify a row only by its adapter position.
     */
    interface WholeManagerListener {
        fun onItemEdit(position: Int)
        fun onItemDelete(position: Int)
    }

    /**
     * This assignment compiles only because WholeManagerItemListener is a subtype of
     * WholeManagerListener.
     */
    val listener: WholeManagerListener = listener

    var items: ArrayList<GoodsEntity> = ArrayList()

    class WholeManagerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val view: View = itemView.findViewById(R.id.item_whole_manager_view)
        val billText: TextView = itemView.findViewById(R.id.item_whole_manager_bill)
        val customerText: TextView = itemView.findViewById(R.id.item_whole_manager_customer)
        val moneyText: TextView = itemView.findViewById(R.id.item_whole_manager_money)
        val storeText: TextView = itemView.findViewById(R.id.item_whole_manager_store)
        val timeText: TextView = itemView.findViewById(R.id.item_whole_manager_time)
        val deleteView: View = itemView.findViewById(R.id.item_whole_manager_delete)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_whole_manager, parent, false)
        return WholeManagerViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as WholeManagerViewHolder
        items[position].apply {
            viewHolder.billText.text = wholeno
            // A null customer or shop gives blank text instead of the "客户" (customer) or "店铺"
            // (shop) label followed by "null".
            viewHolder.customerText.text = if (cusname == null) "" else String.format("客户: %s", cusname)
            viewHolder.storeText.text = if (shopname == null) "" else String.format("店铺: %s", shopname)
            // %s prints money through its string form and adds the "订单金额" (order amount) label;
            // unlike the two fields above, money has no null branch.
            viewHolder.moneyText.text = String.format("订单金额: %s", money)
            viewHolder.timeText.text = ctime
            // The position is fixed when the row is bound, so rows must be rebound after a delete
            // for later rows to report the right index.
            viewHolder.view.setOnClickListener(ClickHandler(position, 9, this@WholeManagerAdapter))
            viewHolder.deleteView.setOnClickListener(DispatchClickListener(position, 12, this@WholeManagerAdapter))
        }
    }
}
