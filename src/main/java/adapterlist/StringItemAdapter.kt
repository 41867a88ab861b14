/*
 * Shows StringItem entries as tappable chips. InventorySelectAdapter2 uses it for its year rows.
 * The owner assigns items and calls notifyDataSetChanged. Each bind hides the delete icon, sets
 * the label and colours from isSelect, and attaches a DispatchClickListener built from the
 * position, 23 and this adapter.
 */
package adapterlist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callback.DispatchClickListener
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.IndexCallback
import cn.nornefen.yunsung.entity.StringItem
import graphics.ColorUtil

class StringItemAdapter(private val context: Context, private val callback: IndexCallback) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** The row-tap receiver as the dispatchers name it (DispatchClickListener 23, ClickHandler 7). */
    val host: IndexCallback get() = callback

    class StringItemViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val label: TextView = itemView.findViewById(R.id.item_st_sl_tv)
        val deleteView: View = itemView.findViewById(R.id.item_st_sl_del)
    }

    /**
     * Other code replaces this list by assignment. Bind indexes into it by position, so its size
     * must match what was last notified.
     */
    var items = ArrayList<StringItem>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return StringItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_store_select, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as StringItemViewHolder
        val sort = items[position]
        viewHolder.deleteView.visibility = View.GONE
        // Only the exact value "ALL" shows as 全部; "all" or any other name shows unchanged.
        val sortText = if (sort.stringName == "ALL") "全部" else sort.stringName
        val label = viewHolder.label
        label.text = sortText
        // Colour choice and background are set in the same expression: selected chips get a black
        // rounded background with orange text, and the others get gray with blue.
        label.setTextColor(ColorUtil.getColor(if (sort.isSelect) {
            label.setBackgroundResource(R.drawable.shape_cornor_black_toast)
            R.color.colorOrange
        } else {
            label.setBackgroundResource(R.drawable.shape_cornor_gray)
            R.color.colorBlue
        }, context))
        // Every rebind makes a new listener holding the current position, so a tap reports the
        // index the row had at its last bind.
        label.setOnClickListener(DispatchClickListener(position, 23, this))
    }

    override fun getItemCount() = items.size

}
