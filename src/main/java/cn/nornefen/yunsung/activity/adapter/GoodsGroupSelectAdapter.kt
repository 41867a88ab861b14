/*
 * Renders a pick list of GoodsGroup entries with a check mark on the chosen ones, in either single
 * or multiple selection mode. The host sets multiSelect, keeps selectedGroup or selectedGroups
 * current, and then rebinds. onBindViewHolder reads whichever of the two the mode uses and
 * compares by id, not by object identity. Each row's click area gets a ClickDispatcher2 with code
 * 9 and its group.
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
import cn.nornefen.yunsung.entity.GoodsGroup

class GoodsGroupSelectAdapter(val c: Context, val listener: GroupSelectListener) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var groups = arrayListOf<GoodsGroup>()
    /**
     * Read only when multiSelect is false; null leaves every check mark hidden.
     */
    var selectedGroup: GoodsGroup? = null
    var multiSelect = false
    /**
     * Read only when multiSelect is true; an empty list leaves every check mark hidden.
     */
    var selectedGroups = arrayListOf<GoodsGroup>()

    class GroupViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val nameView: TextView = itemView.findViewById(R.id.item_select_group_name)
        val divider: View = itemView.findViewById(R.id.item_select_group_diver)
        val checkView: AppCompatImageView = itemView.findViewById(R.id.item_select_group_img)
        val clickArea: View = itemView.findViewById(R.id.item_select_group_view)
    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): RecyclerView.ViewHolder =
            GroupViewHolder(LayoutInflater.from(c).inflate(R.layout.item_select_group, p0, false))

    override fun onBindViewHolder(vh: RecyclerView.ViewHolder, position: Int) {
        vh as GroupViewHolder
        val group = groups[position]
        vh.nameView.text = group.gname
        if (multiSelect) {
            // Matches on id, so a different object with the same id still counts as selected.
            if (selectedGroups.size > 0 && selectedGroups.firstOrNull { it.id == group.id } != null) {
                vh.checkView.visibility = View.VISIBLE
            } else {
                vh.checkView.visibility = View.INVISIBLE
            }
        } else {
            if (selectedGroup == null) {
                vh.checkView.visibility = View.INVISIBLE
            } else {
                if (group.id != selectedGroup!!.id) {
                    vh.checkView.visibility = View.INVISIBLE
                } else {
                    vh.checkView.visibility = View.VISIBLE
                }
            }
        }
        // The last row hides its divider: with 3 groups, positions 0 and 1 show it and position 2
        // does not. This depends on itemCount, so rows must be rebound when the list length
        // changes.
        if (position != itemCount - 1) {
            vh.divider.visibility = View.VISIBLE
        } else {
            vh.divider.visibility = View.INVISIBLE
        }
        vh.clickArea.setOnClickListener(ClickDispatcher2(9, this, group))
    }

    override fun getItemCount(): Int = groups.size

    interface GroupSelectListener {
        fun onGroupSelected(group: GoodsGroup)
    }
}
