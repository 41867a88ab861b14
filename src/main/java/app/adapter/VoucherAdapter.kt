/*
 * Shows vouchers as rows with name, issue end date, purchase price and face value, each written
 * into a labelled string. A tap on a row sends its position to the listener, and the owner maps
 * that position back to items. The VoucherListCallback from the constructor is kept under the
 * IndexCallback type, so only setPosition is used.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.vip.listener.VoucherListCallback
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.IndexCallback
import cn.nornefen.yunsung.entity.VoucherEntity

class VoucherAdapter(val context: Context, listener: VoucherListCallback) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val listener: IndexCallback = listener
    var items: ArrayList<VoucherEntity> = ArrayList()

    override fun getItemCount(): Int = this.items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VoucherViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_voucher_list, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val h = holder as VoucherViewHolder
        val entity = items[position]
        h.nameText.text = entity.vname
        h.dateText.text = String.format("发放结束日期:%s", entity.pedate)
        h.priceText.text = String.format("购买价格:%s", entity.price)
        h.valueText.text = String.format("面值:%s", entity.turnover)
        // The position captured here is the one at bind time, so the list must be rebound after
        // items change for taps to report the right index.
        h.rootView.setOnClickListener { listener.setPosition(position) }

    }

    class VoucherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootView: View = itemView.findViewById<View>(R.id.item_voucher_list_view)
        val nameText: TextView = itemView.findViewById(R.id.item_voucher_list_name)
        val dateText: TextView = itemView.findViewById(R.id.item_voucher_list_date)
        val priceText: TextView = itemView.findViewById(R.id.item_voucher_list_price)
        val valueText: TextView = itemView.findViewById(R.id.item_voucher_list_value)
    }
}
