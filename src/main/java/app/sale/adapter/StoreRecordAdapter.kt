/*
 * Lists individual sales records of goods: bill number, date and time, member, guide, price,
 * amount received, discount ratio and quantity. Records are bound straight from the records list.
 * Tapping a row hands action code 26, this adapter and the record to ClickDispatcher2.
 */
package app.sale.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.ClickDispatcher2
import cn.nornefen.yunsung.entity.GoodsEntity

import app.util.MoneyFormatter

class StoreRecordAdapter(val context: Context?, val listener: StoreRecordListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var records = ArrayList<GoodsEntity>()

    interface StoreRecordListener {
        fun onRecordClick(record: GoodsEntity)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as StoreRecordViewHolder
        val record = records[position]
        holder.nameText.text = record.billno// 单号

        // stime must be non-null and split on a space into at least two parts. For example, "A B"
        // puts A in timeText and B in time2Text. With no space, reading this[1] throws.
        record.stime!!.split(" ").apply {
            holder.timeText.text = this[0]
            holder.time2Text.text = this[1]
        }

        // An empty member shows as 非会员 and an empty guide as 无. Both fields must be non-null.
        holder.vipText.text = String.format("会员:%s", if (record.member!!.isEmpty()) "非会员" else record.member)
        holder.guideText.text = String.format("导购:%s", if (record.guide!!.isEmpty()) "无" else record.guide)
        holder.priceText.text = record.vp
        holder.priceInText.text = record.money
        // The discount is the amount received divided by the price, e.g. money 80 and vp 100 give
        // 0.8 before MoneyFormatter formats it. Both must be non-null and convertible to numbers.
        holder.discountText.text = MoneyFormatter.formatDecimal(record.money!!.toDouble() / record.vp!!.toDouble())
        holder.numText.text = record.num

        // Unlike the goods list, no position is passed here, only the record itself.
        holder.clickView.setOnClickListener(ClickDispatcher2(26, this, record))
    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): RecyclerView.ViewHolder {
        // context may be null in the constructor, but LayoutInflater.from needs a real one, so the
        // adapter must be built with a context before any row is created.
        return StoreRecordViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sale_store, p0, false))
    }

    override fun getItemCount() = records.size

    class StoreRecordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameText: TextView = itemView.findViewById(R.id.item_sale_store2_name)
        val timeText: TextView = itemView.findViewById(R.id.item_sale_store2_time)
        val time2Text: TextView = itemView.findViewById(R.id.item_sale_store2_time2)
        val priceText: TextView = itemView.findViewById(R.id.item_sale_store2_price)
        val priceInText: TextView = itemView.findViewById(R.id.item_sale_store2_priceIn)
        val numText: TextView = itemView.findViewById(R.id.item_sale_store2_num)
        val discountText: TextView = itemView.findViewById(R.id.item_sale_store2_discount)
        val clickView: View = itemView.findViewById(R.id.item_sale_store2_view)

        val guideText: TextView = itemView.findViewById(R.id.item_sale_store_guide)    // 导购
        val vipText: TextView = itemView.findViewById(R.id.item_sale_store2_vip)    // 会员
    }
}
