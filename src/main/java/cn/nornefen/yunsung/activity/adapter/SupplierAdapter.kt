/*
 * Lists suppliers by name in a RecyclerView and shows a check icon on the one whose id matches
 * selected. suppliers and selected are public vars that the owner sets; binding reads them, so the
 * owner must notify the adapter after changing selected for the marks to move. Each row's click
 * area gets an ActionClickListener3 built with code 14, this adapter and that row's supplier.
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
import cn.nornefen.yunsung.entity.SupplierEntity

class SupplierAdapter(private val context: Context, val listener: OnSupplierSelectListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnSupplierSelectListener {
        fun onSupplierSelected(supplier: SupplierEntity)
    }

    var suppliers: ArrayList<SupplierEntity> = ArrayList()
    /**
     * Null means no row is marked; rows are matched by id, so an equal copy of a supplier also
     * marks its row.
     */
    var selected: SupplierEntity? = null

    class SupplierViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val nameText: TextView = itemView.findViewById(R.id.item_select_group_name)
        val icon: AppCompatImageView = itemView.findViewById(R.id.item_select_group_img)
        val divider: View = itemView.findViewById(R.id.item_select_group_diver)
        val clickView: View = itemView.findViewById(R.id.item_select_group_view)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_select_group, parent, false)
        return SupplierViewHolder(view)
    }

    override fun getItemCount(): Int = suppliers.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as SupplierViewHolder
        suppliers[position].apply {
            viewHolder.nameText.text = supname
            // Inside apply, id is the row's supplier's id and it is the selected supplier.
            selected?.let {
                if (id == it.id) {
                    viewHolder.icon.visibility = View.VISIBLE
                } else {
                    // INVISIBLE rather than GONE keeps the icon's space, so names stay aligned
                    // across rows.
                    viewHolder.icon.visibility = View.INVISIBLE
                }
            } ?: let {
                viewHolder.icon.visibility = View.INVISIBLE
            }
            // The last row hides its divider but keeps its height, because it is set INVISIBLE.
            if (position != itemCount - 1) {
                viewHolder.divider.visibility = View.VISIBLE
            } else {
                viewHolder.divider.visibility = View.INVISIBLE
            }
            // this@SupplierAdapter is the adapter, while plain this is the row's supplier from
            // apply.
            viewHolder.clickView.setOnClickListener(ActionClickListener3(14, this@SupplierAdapter, this)) // 14 = onSupplierSelected
        }
    }
}
