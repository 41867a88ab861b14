/*
 * Shows one row per GoodsEntity in items, with a name, the current stock and the cumulative sold
 * count. The shared three-text row layout's image slot is hidden. The name comes from topsort or
 * brandname depending on mode, which is read at bind time, so rows change only when they are
 * rebound. Taps on a row's bottom view go to a SwitchClickListener built with the row position,
 * the code 15 and this adapter.
 */
package app.adapter3

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.adapter.SwitchClickListener
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.GoodsEntity

class GoodsCountAdapter(activity: FragmentActivity, val listener: CountItemListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val activity: Activity = activity
    var items: ArrayList<GoodsEntity> = ArrayList()
    // 1 按类别名称显示，否则按品牌显示
    var mode = 1

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val myHolder = holder as CountViewHolder
        val entity = items[position]

        // Hidden on every bind, so a recycled holder never shows an image in this list.
        myHolder.image.visibility = View.GONE
        val name = when (mode) {
            1 -> { entity.topsort }
            else -> { entity.brandname }
        }
        myHolder.title.text = name
        // The hint shows in place of the name when topsort or brandname is null or empty, so
        // missing names read as the unInput string.
        myHolder.title.hint = activity.getString(R.string.unInput)

        // Formatted as a plain decimal, so a curstock of 42 shows as "42".
        val occ = String.format("%d", entity.curstock)
        myHolder.stockText.text = occ

        val wcc = String.format("%d", entity.cursold)
        myHolder.soldText.text = wcc

        // The position is captured when the row is bound, so rows inserted or moved without a
        // rebind keep passing their old index.
        myHolder.bottom.setOnClickListener(SwitchClickListener(position, 15, this))
    }

    interface CountItemListener {
        fun onItemClick(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CountViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_img_3tv, parent, false))
    }

    /**
     * Looks up each view once per holder; every id must exist in item_img_3tv, or the non-null
     * field fails when the holder is built.
     */
    class CountViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: AppCompatImageView = itemView.findViewById(R.id.item_img_3tv_img)
        val title: TextView = itemView.findViewById(R.id.item_img_3tv_t1)
        val stockText: TextView = itemView.findViewById(R.id.item_img_3tv_t2)
        val soldText: TextView = itemView.findViewById(R.id.item_img_3tv_t3)
        val bottom: View = itemView.findViewById(R.id.item_img_3tv_bottom)
    }
}
