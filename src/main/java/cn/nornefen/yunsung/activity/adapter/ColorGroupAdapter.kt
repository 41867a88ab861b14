/*
 * Shows colors as rows that can be checked. colorList supplies the rows, and selectedColors
 * decides by id which rows show the check mark. Each row's click area gets an ActionClickListener3
 * with code 10, which hands the row's Color to listener.onColorSelected. The adapter only reads
 * selectedColors, so check marks change only when the lists are edited elsewhere and the rows are
 * bound again.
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
import cn.nornefen.yunsung.activity.base.SelectColorItemListener
import cn.nornefen.yunsung.entity.Color

class ColorGroupAdapter(val context :Context, selectedColorItemListener :SelectColorItemListener) :RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The SelectColorItemListener passed in must be a subtype of ColorSelectListener for this
     * assignment to compile.
     */
    val listener :ColorSelectListener = selectedColorItemListener
    var colorList = ArrayList<Color>()
    /**
     * Entries are matched by id, so a different Color object with the same id still counts as
     * selected.
     */
    var selectedColors = ArrayList<Color>()

    override fun onBindViewHolder(viewHolder :RecyclerView.ViewHolder, position :Int) {
        viewHolder as ColorGroupViewHolder
        val color = colorList[position]
        viewHolder.nameText.text = color.colorname
        // Holders are recycled, so the check mark is reset before the selection loop. Without the
        // reset, a mark from an earlier row would remain.
        viewHolder.checkImage.visibility = View.INVISIBLE
        selectedColors.forEach { select ->
            if (select.id == color.id)
                viewHolder.checkImage.visibility = View.VISIBLE
        }
        // Only the last row hides its divider. With 3 colors, rows 0 and 1 show it and row 2 hides
        // it.
        val lastIndex = itemCount - 1
        if (position != lastIndex) {
            viewHolder.divider.visibility = View.VISIBLE
        } else {
            viewHolder.divider.visibility = View.INVISIBLE
        }
        // A fresh listener is made on every bind and captures this row's color, so a recycled
        // holder sends the newly bound color.
        val clickListener = ActionClickListener3(10, this, color)
        viewHolder.clickArea.setOnClickListener(clickListener)
    }

    override fun onCreateViewHolder(p0 :ViewGroup, p1 :Int): RecyclerView.ViewHolder {
        // The row is inflated against the parent for its layout params but not attached, because
        // RecyclerView attaches it itself.
        return ColorGroupViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_select_group, p0, false))
    }

    override fun getItemCount(): Int {
        return colorList.size
    }

    class ColorGroupViewHolder(view :View) :RecyclerView.ViewHolder(view) {
        val nameText :TextView = view.findViewById(R.id.item_select_group_name)
        val checkImage :AppCompatImageView = view.findViewById(R.id.item_select_group_img)
        val divider :View = view.findViewById(R.id.item_select_group_diver)
        val clickArea :View = view.findViewById(R.id.item_select_group_view)
    }

    interface ColorSelectListener{
        fun onColorSelected( color :Color)
    }
}
