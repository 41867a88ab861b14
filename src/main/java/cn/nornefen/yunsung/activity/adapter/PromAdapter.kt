/*
 * Shows promotions by `pmname` with a single selection, marking with a check icon the row whose id
 * matches `selected`. Each row's click area gets an ActionClickListener3 built from code 0x05,
 * this adapter and the row's item. The caller sets `items` and `selected` and then notifies the
 * adapter so the check marks redraw.
 */
package cn.nornefen.yunsung.activity.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.PromEntity

class PromAdapter(val c: Context,
                  val listener: OnPromSelectListener): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items = ArrayList<PromEntity>()
    /**
     * Null means nothing is checked. Matching uses `id`, so a different instance with the same id
     * still counts as selected.
     */
    var selected: PromEntity? = null

    class PromViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val name = itemView.findViewById<TextView>(R.id.item_select_group_name)!!
        val check = itemView.findViewById<AppCompatImageView>(R.id.item_select_group_img)!!
        val view = itemView.findViewById<View>(R.id.item_select_group_view)!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val pHolder = holder as PromViewHolder
        val p = items[position]
        pHolder.name.text = p.pmname
        pHolder.check.visibility = if (selected != null && selected!!.id == p.id) View.VISIBLE else View.GONE
        // A new listener is built on every bind so it holds the item now at this position.
        val click = ActionClickListener3(0x05, this, p)
        pHolder.view.setOnClickListener(click)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = PromViewHolder(
            LayoutInflater.from(c).inflate(R.layout.item_select_group, parent, false))

    override fun getItemCount(): Int = items.size

    interface OnPromSelectListener {
        fun onPromSelected(p: PromEntity)
    }
}
