/*
 * Lists SizeGroup entries in item_select_group rows and marks the row whose id equals
 * selectedGroup's id with a check icon. Row clicks go to ActionClickListener3 with code 12, this
 * adapter and the group. A divider separates every row but the last. Callers set selectedGroup or
 * list and then notify the adapter to redraw the marks.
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
import cn.nornefen.yunsung.activity.base.SelectSizeGroupListener
import cn.nornefen.yunsung.entity.SizeGroup

class SizeGroupAdapter(
    private val context: Context,
    listener: SelectSizeGroupListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Typed as OnSizeGroupListener, so the SelectSizeGroupListener passed in must implement it.
     */
    val listener: OnSizeGroupListener = listener
    var list: ArrayList<SizeGroup> = arrayListOf()
    /**
     * Null means no row is checked. Matching is by id, so a different SizeGroup instance with the
     * same id still gets the check.
     */
    var selectedGroup: SizeGroup? = null

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): RecyclerView.ViewHolder {
        return SizeGroupViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_select_group, p0, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as SizeGroupViewHolder
        val m = list[position]
        vh.nameView.text = m.sizesname
        // The INVISIBLE branch resets recycled holders that were bound while another group was
        // selected.
        if (selectedGroup != null && m.id == selectedGroup!!.id) {
            vh.imageView.visibility = View.VISIBLE
        } else {
            vh.imageView.visibility = View.INVISIBLE
        }

        // With 4 groups lastIndex is 3, so only the fourth row hides its divider; an empty list
        // binds no rows at all.
        val lastIndex = itemCount - 1
        if (position != lastIndex) {
            vh.dividerView.visibility = View.VISIBLE
        } else {
            vh.dividerView.visibility = View.INVISIBLE
        }

        val clickListener = ActionClickListener3(12, this, m)
        vh.clickView.setOnClickListener(clickListener)
    }

    override fun getItemCount() = list.size

    interface OnSizeGroupListener {
        fun onSelect(sp: SizeGroup)
    }

    class SizeGroupViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById(R.id.item_select_group_name)
        private val textView2: TextView = view.findViewById(R.id.item_select_group_t2)
        val imageView: AppCompatImageView = view.findViewById(R.id.item_select_group_img)
        val dividerView: View = view.findViewById(R.id.item_select_group_diver)
        val clickView: View = view.findViewById(R.id.item_select_group_view)
    }
}
