/*
 * Lists editable text labels, each with a delete button and a drag handle, and reports taps by
 * position to an ItemActionListener. Drag handles use DragTouchListener with kind 0. That listener
 * casts the adapter back to this class and reads dragListener on each press. showDel hides or
 * shows the delete button and the drag handle together.
 */
package ui.recycler

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.drag.DragCallbackListener
import cn.nornefen.eyunshang.R

class DefineItemAdapter(c: Context, val listener: ItemActionListener,
                        var dragListener: DragCallbackListener)
    : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    val context = c
    /**
     * Indexed directly by bind position; getItemCount follows its size.
     */
    var labelList = ArrayList<String>()
    var showDel = true

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        return DefineItemHolder(LayoutInflater.from(context).inflate(R.layout.item_defind, parent, false))
    }

    override fun getItemCount(): Int = labelList.size

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        val hold = holder as DefineItemHolder
        // The click listeners capture the position at bind time, so they report the index the row
        // had when it was last bound.
        hold.deleteButton.setOnClickListener { listener.onDelete(position) }
        hold.deleteButton.visibility = if (showDel) View.VISIBLE else View.GONE
        // The position stored in the tag is read straight back to index labelList.
        hold.label.tag = position
        val lb = labelList[hold.label.tag as Int]
        hold.label.text = lb
        hold.label.setOnClickListener { listener.onEdit(position) }
        // Kind 0 selects the DefineItemAdapter branch in DragTouchListener.
        hold.dragHandle.setOnTouchListener(DragTouchListener(this, holder, 0))
        hold.dragHandle.visibility = if (showDel) View.VISIBLE else View.GONE
    }

    /**
     * DragTouchListener reads dragListener at touch time, so a replacement also applies to rows
     * that are already bound.
     */
    fun setDragLister(l: DragCallbackListener) { dragListener = l }

    interface ItemActionListener {
        fun onDelete(pos: Int)
        fun onEdit(pos: Int)
    }

    class DefineItemHolder(root: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(root) {
        val deleteButton = root.findViewById<AppCompatImageView>(R.id.item_df_del)!!
        val label = root.findViewById<TextView>(R.id.item_df_tv)!!
        val dragHandle = root.findViewById<AppCompatImageView>(R.id.item_df_dg)!!
    }
}
