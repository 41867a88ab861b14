/*
 * Shows SortEntity categories as tappable chips in a filter grid and styles each chip by its
 * isSelect flag. Other code assigns items and calls notifyDataSetChanged. Each bind hides the
 * delete icon, sets the name and colours, and attaches a ClickHandler built from the position, 20
 * and this adapter.
 */
package adapterlist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callback.ClickHandler
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.IndexCallback
import cn.nornefen.yunsung.entity.SortEntity
import graphics.ColorUtil

/**
 * Under pageType 34 the callback is a Level1, Level2 or Level3 SelectListener from
 * InventorySelectAdapter2; under 85, 86 and 87 it is the matching ChangeListener.
 */
class SortEntityAdapter(private val context: Context, val callback: IndexCallback) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class SortEntityViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val label: TextView = itemView.findViewById(R.id.item_st_sl_tv)
        val deleteView: View = itemView.findViewById(R.id.item_st_sl_del)
    }

    /**
     * Read by index on each bind, so replacing or shrinking it needs a notify call first, or
     * items[position] can go out of range.
     */
    var items = ArrayList<SortEntity>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SortEntityViewHolder(LayoutInflater.from(context).inflate(R.layout.item_store_select, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as SortEntityViewHolder
        val sort = items[position]
        viewHolder.deleteView.visibility = View.GONE
        val sortText = sort.sortname
        val label = viewHolder.label
        label.text = sortText
        // The background is set inside each branch, and the branch returns the text colour
        // resource: selected chips get a black rounded background with orange text, and the others
        // get gray with blue.
        val color = if (sort.isSelect) {
            label.setBackgroundResource(R.drawable.shape_cornor_black_toast)
            R.color.colorOrange
        } else {
            label.setBackgroundResource(R.drawable.shape_cornor_gray)
            R.color.colorBlue
        }
        label.setTextColor(ColorUtil.getColor(color, context))
        label.setOnClickListener(ClickHandler(position, 20, this))
    }

    override fun getItemCount() = items.size

}
