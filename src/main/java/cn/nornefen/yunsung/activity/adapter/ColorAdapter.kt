/*
 * Lists colours in a RecyclerView using the brand row layout, with the group text set to GONE.
 * Each bind sets the edit control's visibility from the current user through
 * CommonUtils.containsSplit. It also wires the control's click to a ClickDispatcher2 built with
 * code 1, this adapter and the row's colour.
 */
package cn.nornefen.yunsung.activity.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.ColorSelectListener
import cn.nornefen.yunsung.entity.Color
import app.util.AppState
import unnamed.CommonUtils

class ColorAdapter(c: Context, listener: ColorSelectListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	interface OnColorClickListener {
		fun onColorEdit(color: Color)
	}

	val context = c
	val listener: OnColorClickListener = listener
	var colors = ArrayList<Color>()

	override fun onBindViewHolder(p0: RecyclerView.ViewHolder, p1: Int) {
		val holder = p0 as ColorViewHolder
		val color = colors[p1]
		holder.nameText.text = color.colorname
		holder.groupText.visibility = View.GONE
		if (CommonUtils.containsSplit(AppState.currentUser, "542")) {
			holder.editView.visibility = View.VISIBLE
		} else {
			holder.editView.visibility = View.INVISIBLE
		}
		// This assignment decides what the row finally shows. The control is VISIBLE when the
		// check on code 541 matches, and otherwise GONE, which also drops its space from the
		// layout.
		holder.editView.visibility = if (CommonUtils.containsSplit(AppState.currentUser, "541"))
                View.VISIBLE
            else
                View.GONE

		holder.editView.setOnClickListener(ClickDispatcher2(1, this, color))
	}

	override fun onCreateViewHolder(p0: ViewGroup, p1: Int): RecyclerView.ViewHolder {
		// This reuses item_brand, so the holder below looks up the item_brand_* ids.
		return ColorViewHolder(CommonUtils.inflateLayoutFromContext(context, R.layout.item_brand, p0, false,
				"from(c).inflate(R.layout.item_brand,p0,false)"))
	}

	override fun getItemCount(): Int {
		return colors.size
	}

	class ColorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

		val nameText = itemView.findViewById<TextView>(R.id.item_brand_name)!!
		val groupText = itemView.findViewById<TextView>(R.id.item_brand_group)!!
		val editView = itemView.findViewById<View>(R.id.item_brand_edit)!!

	}

}
