/*
 * Lists stores with their name and expiry date, reusing the goods row layout with its image and
 * second text hidden. Row backgrounds alternate between two colours, and no click handling is
 * attached.
 */
package cn.nornefen.yunsung.activity.adapter

import unnamed.CommonUtils
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.StoreEntity

import graphics.ColorUtil

class StoreAdapter3(val context: Context) : RecyclerView.Adapter<StoreAdapter3.StoreViewHolder>() {
    /**
     * Filled by the caller; the adapter does not notify itself when it changes.
     */
    var stores = ArrayList<StoreEntity>()

    // UI class
    class StoreViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameText: TextView = view.findViewById(R.id.item_img_3tv_t1)
        val hiddenText: TextView = view.findViewById(R.id.item_img_3tv_t2)
        val dateText: TextView = view.findViewById(R.id.item_img_3tv_t3)
        val background: View = view.findViewById(R.id.item_img_3tv_view)
        val imageView: View = view.findViewById(R.id.item_img_3tv_img)
    }

    override fun onBindViewHolder(holder: StoreViewHolder, position: Int) {
        val store = stores[position]
        // image
        holder.imageView.visibility = View.GONE
        // name
        store.stname.apply {
            holder.nameText.text = this
        }
        holder.hiddenText.visibility = View.GONE
        // date
        store.expiredate.apply {
            holder.dateText.text = this
        }

        // Odd positions get colorBg2 and even positions white, so 0 is white, 1 is tinted and 2 is
        // white. The colour is set on every bind because a recycled holder keeps its old
        // background.
        val colorId = if (position % 2 == 1) R.color.colorBg2 else R.color.colorWhite
        val color = ColorUtil.resolveColor(colorId, context)
        holder.background.setBackgroundColor(color)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoreViewHolder {
        // Uses the same layout as GoodsImageAdapter, with attach false so RecyclerView adds the
        // view.
        return StoreViewHolder(
            CommonUtils.inflateLayoutFromContext(
                context,
                R.layout.item_img_3tv,
                parent,
                false,
                "from(c).inflate(R.layout\u2026tem_img_3tv,parent,false)"
            )
        )
    }

    override fun getItemCount(): Int {
        return stores.size
    }
}
