/*
 * Lists goods codes as selectable chips, highlighted by each entity's isSelect flag. It reuses the
 * store-select row and always hides its delete button. The caller fills goods and notifies the
 * adapter. Each bind attaches a DispatchClickListener built from the row index, 19 and this
 * adapter.
 */
package adapterlist

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callback.DispatchClickListener
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.ItemClickListener
import cn.nornefen.yunsung.entity.GoodsEntity
import graphics.ColorUtil
import unnamed.CommonUtils

/**
 * Selectable list of goods codes
 */
class GoodsSelectAdapter(val c: Context, val listener: ItemClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Rows are read from here by position, and only refresh after the caller notifies the adapter.
     */
    var goods = ArrayList<GoodsEntity>()

    override fun onCreateViewHolder(parent: ViewGroup, v: Int): RecyclerView.ViewHolder {
        return GoodsSelectViewHolder(CommonUtils.inflateLayoutFromContext(c, R.layout.item_store_select, parent, false,
            "from(c).inflate(R.layout\u2026tore_select,parent,false)"))
    }

    override fun onBindViewHolder(inHolder: RecyclerView.ViewHolder, i: Int) {
        val holder = inHolder as GoodsSelectViewHolder
        val entity = goods[i]
        holder.deleteButton.visibility = View.GONE
        // The chip shows the goods code, not a name.
        val showName = entity.commcode
        holder.name.text = showName
        // Both branches style the chip so recycled rows take the current entity's state.
        if (entity.isSelect) {
            holder.name.setBackgroundResource(R.drawable.shape_cornor_black_toast)
            holder.name.setTextColor(ColorUtil.getColor(R.color.colorOrange, c))
        } else {
            holder.name.setBackgroundResource(R.drawable.shape_cornor_gray)
            holder.name.setTextColor(ColorUtil.getColor(R.color.colorBlue, c))
        }
        // The listener keeps the index from this bind, so it must be rebound if items shift.
        holder.name.setOnClickListener(DispatchClickListener(i, 19, this))
    }

    override fun getItemCount(): Int { return goods.size }

    class GoodsSelectViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val name = itemView.findViewById<TextView>(R.id.item_st_sl_tv)!!
        val deleteButton = itemView.findViewById<View>(R.id.item_st_sl_del)!!
    }
}
