/*
 * Lists SizeEntity entries in item_select_group rows and checks each row whose id appears in
 * selected, so many sizes can be chosen at once. Row clicks go to ActionClickListener3 with code
 * 10, this adapter and the size.
 */
package cn.nornefen.yunsung.activity.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.SizeSelectListener
import cn.nornefen.yunsung.entity.SizeEntity

class SizeSelectAdapter(
    private val context: Context,
    listener: SizeSelectListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Typed as OnSizeClickListener, so the SizeSelectListener passed in must implement it.
     */
    val listener: OnSizeClickListener = listener
    var list: ArrayList<SizeEntity> = arrayListOf()
    /**
     * Matched by id, not by identity; an empty list leaves every row unchecked.
     */
    var selected: ArrayList<SizeEntity> = arrayListOf()

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): RecyclerView.ViewHolder {
        return SizeViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_select_group, p0, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as SizeViewHolder
        val m = list[position]
        vh.nameView.text = m.sizename
        // Reset first so a recycled holder loses an old check. The scan then makes one pass over
        // selected for each bound row, stopping at the first id match.
        vh.checkView.visibility = View.INVISIBLE
        for (s in selected) {
            if (s.id == m.id) {
                vh.checkView.visibility = View.VISIBLE
                break
            }
        }
        vh.clickView.setOnClickListener(ActionClickListener3(10, this, m))
    }

    override fun getItemCount() = list.size

    interface OnSizeClickListener {
        fun onSelect(sp: SizeEntity)
    }

    class SizeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById(R.id.item_select_group_name)
        val clickView: View = view.findViewById(R.id.item_select_group_view)
        val checkView: View = view.findViewById(R.id.item_select_group_img)
    }
}
