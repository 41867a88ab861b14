/*
 * Fills one row per goodsList entry with its code, topsort, current stock and num, and hides the
 * divider under the last row. The caller replaces goodsList and notifies the adapter.
 */
package cn.nornefen.yunsung.activity.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.GoodsEntity
import unnamed.CommonUtils

class StatisticsStoreAdapter(val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var goodsList = ArrayList<GoodsEntity>()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as StatisticsStoreViewHolder
        val goods = goodsList[position]
        vh.codeText.text = goods.commcode
        vh.sortText.text = goods.topsort
        vh.stockText.text = goods.curstock.toString()
        vh.numText.text = goods.num
        // itemCount - 1 is the last row, so with 5 goods only position 4 loses its divider.
        // Setting VISIBLE otherwise is needed because a recycled last row would keep GONE. If
        // goodsList grows without a full rebind, the former last row keeps its hidden divider.
        vh.divider.setVisibility(if (position == itemCount - 1) View.GONE else View.VISIBLE)
    }

    /**
     * Every holder is a StatisticsStoreViewHolder, which the cast in onBindViewHolder relies on.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return StatisticsStoreViewHolder(CommonUtils.inflateLayoutFromContext(context, R.layout.item_whole_statistics_store, parent, false,
            "from(c).inflate(R.layout\u2026stics_store,parent,false)"))
    }

    override fun getItemCount(): Int = goodsList.size

    class StatisticsStoreViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val codeText: TextView = view.findViewById(R.id.item_whole_statistics_store_t1)
        val sortText: TextView = view.findViewById(R.id.item_whole_statistics_store_t2)
        val stockText: TextView = view.findViewById(R.id.item_whole_statistics_store_t3)
        val numText: TextView = view.findViewById(R.id.item_whole_statistics_store_t4)
        val divider: View = view.findViewById(R.id.item_whole_statistics_store_diver)
    }
}
