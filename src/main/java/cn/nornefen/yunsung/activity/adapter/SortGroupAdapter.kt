/*
 * Lists sort groups, one row per SortEntityMap, with the group name above a three-column GridView
 * of that group's sorts. The host fills list, and tapping a grid cell hands that cell's SortEntity
 * to listener.onSortSelected.
 */
package cn.nornefen.yunsung.activity.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.SortEntity
import cn.nornefen.yunsung.entity.SortEntityMap

/**
 * 版块集合适配器
 *
 */
class SortGroupAdapter
constructor(
        private val context: Context
        ,val listener: OnSortClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var list = ArrayList<SortEntityMap>()

    override fun onBindViewHolder(p0: RecyclerView.ViewHolder, p1: Int) {
        p0 as SortGroupViewHolder
        // Every bind builds a new SortAdapter from entity.sortList, which must be non-null.
        val entity = list[p1]
        // 版块名
        p0.groupNameText.text = entity.groupName
        // 适配器
        val a = SortAdapter(context, entity.sortList!!)
        // 属性
        val gv = p0.gridView
        with(gv) {
            adapter = a
            isFocusable = true
            isClickable = true
            isEnabled = true
            numColumns = 3
            // The index i is looked up in a.sorts, the same adapter set on this grid. The chosen
            // sort therefore always belongs to this row's group, even after recycling.
            setOnItemClickListener { _, _, i, _ ->
                val sort = a.sorts[i]
                listener.onSortSelected(sort)
            }
        }
    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): RecyclerView.ViewHolder {
        return SortGroupViewHolder(LayoutInflater.from(context).inflate(
            R.layout.item_gv, p0, false
        ))
    }

    // Each group is exactly one row, with no header or footer.
    override fun getItemCount() = list.size

    class SortGroupViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val groupNameText = view.findViewById<TextView>(R.id.item_gv_tv)!!
        val gridView = view.findViewById<GridView>(R.id.item_gv_gv)!!
    }

    // The host implements this to receive the sort picked from any group.
    interface OnSortClickListener {
        fun onSortSelected(sort: SortEntity)
    }

}
