/*
 * Lists plain strings and marks each one that equals the selected value. Tapping a row's
 * item_list_view goes to a DispatchClickListener given the position, code 9 and this adapter.
 */
package cn.nornefen.yunsung.activity.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callback.DispatchClickListener
import cn.nornefen.eyunshang.R
import unnamed.CommonUtils

class StringListAdapter(aty: Context, listener: OnStringSelectListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	interface OnStringSelectListener {
		fun onStringSelected(s: String)
	}

	val context = aty
	val listener = listener
	var items = ArrayList<String>()
	/**
	 * Marks are drawn from this value in onBindViewHolder, so after changing it the rows must be
	 * rebound for the marks to update.
	 */
	var selected = ""

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
			StringListViewHolder(CommonUtils.inflateLayoutFromContext(context, R.layout.item_list, parent, false,
					"from(c).inflate(R.layout.item_list,parent,false)"))

	override fun getItemCount(): Int {
		return items.size
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		val h = holder as StringListViewHolder
		h.textView.text = items[position]
		// The comparison uses string equality, so every entry equal to selected is marked,
		// duplicates included. Other rows stay INVISIBLE, which keeps their space in the layout.
		h.selectMark.visibility = if (selected == items[position]) View.VISIBLE else View.INVISIBLE
		h.view.setOnClickListener(DispatchClickListener(position, 9, this))
	}

	class StringListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		val textView = itemView.findViewById<TextView>(R.id.item_list_tv)!!
		val view = itemView.findViewById<View>(R.id.item_list_view)!!
		val selectMark = itemView.findViewById<View>(R.id.item_list_select)!!
	}
}
