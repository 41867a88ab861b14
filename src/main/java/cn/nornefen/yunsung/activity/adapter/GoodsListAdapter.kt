/*
 * Binds a list of GoodsEntity into item_img_3tv rows that show code, name and quantity. The owning
 * screen replaces goods and then notifies the adapter, and a tap on any row reports its position
 * to the listener.
 */
package cn.nornefen.yunsung.activity.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.GoodsEntity

/**
 * Adapter: 云单详情的商品（货号、名称、数量；未建档的显示“未建档”）。
 */
class GoodsListAdapter(val activity: Activity, val listener: OnItemClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    /**
     * Read directly by getItemCount and by binding, so after the host replaces or changes the list
     * it must call a notify method before the rows show the change.
     */
    var goods = ArrayList<GoodsEntity>()

    class GoodsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.item_img_3tv_img)
        val code: TextView = view.findViewById(R.id.item_img_3tv_t1)
        val name: TextView = view.findViewById(R.id.item_img_3tv_t2)
        val num: TextView = view.findViewById(R.id.item_img_3tv_t3)
        val root: View = view.findViewById(R.id.item_img_3tv_view)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            GoodsViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_img_3tv, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val h = holder as GoodsViewHolder
        val g = goods[position]
        h.code.text = g.commcode
        h.name.text = g.commname
        // An empty, null or "0" newid marks an item with no record, so the count is hidden.
        // Otherwise a null num shows as "× " with nothing after it.
        h.num.text = if (g.newid.isNullOrEmpty() || g.newid == "0") "未建档" else "× ${g.num ?: ""}"
        // The position is captured when the row is bound, so a recycled row gets a new listener on
        // every bind.
        h.root.setOnClickListener { listener.onItemClick(position) }
    }

    override fun getItemCount() = goods.size
}
