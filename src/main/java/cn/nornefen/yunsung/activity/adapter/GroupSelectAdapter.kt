/*
 * Lists SortEntity groups, showing each group's sortname and gname, a check mark on the row
 * matching selected, and a divider under every row except the last. Callers fill items and set
 * selected before the list is bound; each row's tap is passed to ClickDispatcher2 with code 11,
 * this adapter and the row's entity.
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
import cn.nornefen.yunsung.activity.base.SelectSortListener
import cn.nornefen.yunsung.entity.SortEntity

class GroupSelectAdapter(val c: Context, l: SelectSortListener):RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stored under the nested listener type, so the assignment compiles only because
     * SelectSortListener is an OnGroupSelectListener.
     */
    val l: OnGroupSelectListener = l
    var items = ArrayList<SortEntity>()
    var selected: SortEntity? = null

    override fun onBindViewHolder(p0: RecyclerView.ViewHolder, i: Int) {
        val a = p0 as GroupSelectViewHolder
        val o = items[i]
        a.name.text = o.sortname
        a.subtitle.text = o.gname
        // Matches by id, not identity, so an equal-id copy still counts as selected; with selected
        // null no row is checked. INVISIBLE keeps the icon's space so text does not shift.
        if (selected != null && o.id == selected?.id)
            a.check.visibility = View.VISIBLE
        else a.check.visibility = View.INVISIBLE
        // Decided at bind time from the current count: with 3 items, positions 0 and 1 show the
        // divider and position 2 hides it.
        if (i != itemCount-1) a.divider.visibility = View.VISIBLE
        else a.divider.visibility = View.INVISIBLE
        a.row.setOnClickListener(ClickDispatcher2(11, this, o))
    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): RecyclerView.ViewHolder {
        return GroupSelectViewHolder(LayoutInflater.from(c).inflate(R.layout.item_select_group, p0, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class GroupSelectViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val name: TextView = v.findViewById(R.id.item_select_group_name)
        val subtitle: TextView = v.findViewById(R.id.item_select_group_t2)
        val check: AppCompatImageView = v.findViewById(R.id.item_select_group_img)
        val divider: View = v.findViewById(R.id.item_select_group_diver)
        val row: View = v.findViewById(R.id.item_select_group_view)
    }
    interface OnGroupSelectListener {
        fun onSelect(o: SortEntity)
    }

}
