/*
 * Shows stores by `stname` as a multi-select list, with a check mark on every row whose id appears
 * in `selected`. Row taps go to an ActionClickListener3 built from code 13, this adapter and the
 * row's store. The caller must assign `selected`, even as an empty list, before the first bind,
 * because binding dereferences it with `!!`.
 */
package cn.nornefen.yunsung.activity.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.SelectStoreMoreSelectListener
import cn.nornefen.yunsung.entity.StoreEntity

class StoreAdapter4(val ct: Context,
                    listener: SelectStoreMoreSelectListener): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The constructor takes a SelectStoreMoreSelectListener and stores it as
     * OnStoreSelectListener, which compiles only because that type implements this interface.
     */
    val listener: OnStoreSelectListener = listener
    var items = ArrayList<StoreEntity>()
    /**
     * Null throws on bind, and an empty list hides every check mark. Entries are matched by `id`,
     * not by identity.
     */
    var selected: ArrayList<StoreEntity>? = null

    class StoreViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val name = itemView.findViewById<TextView>(R.id.item_select_group_name)!!
        val check = itemView.findViewById<View>(R.id.item_select_group_img)!!
        val view = itemView.findViewById<View>(R.id.item_select_group_view)!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val sHolder = holder as StoreViewHolder
        val s = items[position]
        sHolder.name.text = s.stname
        // Each bind searches the selected list linearly, so a full redraw costs roughly items
        // times selections comparisons.
        sHolder.check.visibility = if (selected!!.size == 0) View.GONE else {
            if (selected!!.find { ss -> ss.id==s.id } != null) View.VISIBLE else View.GONE
        }
        val click = ActionClickListener3(13, this, s)
        sHolder.view.setOnClickListener(click)
    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): RecyclerView.ViewHolder = StoreViewHolder(
            LayoutInflater.from(ct).inflate(R.layout.item_select_group,p0,false))

    override fun getItemCount(): Int = items.size

    interface OnStoreSelectListener {
        fun onStoreSelected(s: StoreEntity)
    }
}
