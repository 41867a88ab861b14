/*
 * Shows goods rows in a RecyclerView: a thumbnail loaded through xUtils, then code, sort, brand
 * and stock, plus one column switched by mode. goodsList and mode are public vars that the owner
 * sets; the adapter reads them only while binding, so the owner must notify it after changing
 * either one. The thumbnail's clicks go to an ActionClickListener2, and the row area's clicks go
 * to a DispatchClickListener with code 11. Both are built with this adapter.
 */
package cn.nornefen.yunsung.activity.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.callback.DispatchClickListener
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.GoodsEntity
import org.xutils.x
import unnamed.CommonUtils
import app.util.AppPrefs

/**
 * The listener is held as a public property and is not called anywhere in this class itself.
 */
class GoodsImageAdapter2(activity: FragmentActivity, val listener: OnItemClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val aty: Activity = activity

    var goodsList: ArrayList<GoodsEntity> = ArrayList()

    // 1 shows the item count, anything else shows the sold amount
    var mode: Int = 1

    class GoodsImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val image: AppCompatImageView = itemView.findViewById(R.id.item_img_5tv_img)
        val commCode: TextView = itemView.findViewById(R.id.item_img_5tv_t1)
        val topSort: TextView = itemView.findViewById(R.id.item_img_5tv_t2)
        val brandName: TextView = itemView.findViewById(R.id.item_img_5tv_t3)
        val stock: TextView = itemView.findViewById(R.id.item_img_5tv_t4)
        val numOrSold: TextView = itemView.findViewById(R.id.item_img_5tv_t5)
        val clickView: View = itemView.findViewById(R.id.item_img_5tv_view)
        val divider: View = itemView.findViewById(R.id.item_img_5tv_diver)
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflating with the parent but attachToRoot false applies the parent's layout params and
        // leaves attaching to the RecyclerView.
        val view = LayoutInflater.from(aty).inflate(R.layout.item_img_5tv, parent, false)
        return GoodsImageViewHolder(view)
    }

    override fun getItemCount(): Int = goodsList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates this holder type.
        val viewHolder = holder as GoodsImageViewHolder
        val entity = goodsList[position]
        // The image URL is requested at 200 by 200.
        x.image().bind(viewHolder.image, CommonUtils.getImageUrl(entity, 200, 200),
            AppPrefs.smallThumbOptions)
        // A fresh listener is built on each bind, so it holds this row's current entity and
        // holder.
        viewHolder.image.setOnClickListener(ActionClickListener2(entity, this, viewHolder, 6))
        viewHolder.commCode.text = entity.commcode
        viewHolder.topSort.text = entity.topsort
        viewHolder.brandName.text = entity.brandname
        // For example, mode 1 shows num, while mode 0 or 2 shows sold.
        viewHolder.numOrSold.text = if (mode == 1) entity.num else entity.sold
        viewHolder.stock.text = entity.curstock.toString()
        // The position is fixed when the row is bound, so rows must be rebound after insertions or
        // removals to keep it matched.
        viewHolder.clickView.setOnClickListener(DispatchClickListener(position, 11, this))
        // Both branches set visibility because holders are recycled; with 5 items, position 4
        // hides its divider and the rest show theirs.
        if (position == itemCount - 1)
            viewHolder.divider.visibility = View.GONE
        else
            viewHolder.divider.visibility = View.VISIBLE
    }
}
