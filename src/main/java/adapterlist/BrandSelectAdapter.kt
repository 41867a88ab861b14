/*
 * Shows brands as name chips in a RecyclerView and highlights those whose own isSelect flag is
 * set. The caller fills brands and notifies the adapter. Each bind wires the name view to a
 * ClickHandler built from the row index, 17 and this adapter.
 */
package adapterlist

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callback.ClickHandler
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.ItemClickListener
import cn.nornefen.yunsung.entity.Brand
import graphics.ColorUtil
import unnamed.CommonUtils

/**
 *  Brand 品牌
 */
class BrandSelectAdapter(val c: Context, val listener: ItemClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Read by position on every bind; changes show only after the caller notifies the adapter.
     */
    var brands = ArrayList<Brand>()

    override fun onCreateViewHolder(parent: ViewGroup, v: Int): RecyclerView.ViewHolder {
        return BrandViewHolder(CommonUtils.inflateLayoutFromContext(c, R.layout.item_store_select, parent, false,
            "from(c).inflate(R.layout\u2026tore_select,parent,false)"))
    }

    override fun onBindViewHolder(inHolder: RecyclerView.ViewHolder, i: Int) {
        val holder = inHolder as BrandViewHolder
        val entity = brands[i]
        // The shared row layout carries a delete button that this list always hides.
        holder.deleteButton.visibility = View.GONE
        val showName = entity.brandname
        holder.name.text = showName
        // Both branches set background and colour, so a recycled row never keeps the previous
        // brand's look.
        if (entity.isSelect) {
            holder.name.setBackgroundResource(R.drawable.shape_cornor_black_toast)
            holder.name.setTextColor(ColorUtil.getColor(R.color.colorOrange, c))
        } else {
            holder.name.setBackgroundResource(R.drawable.shape_cornor_gray)
            holder.name.setTextColor(ColorUtil.getColor(R.color.colorBlue, c))
        }
        // The handler holds the index at bind time, which goes stale if rows move without a
        // rebind.
        holder.name.setOnClickListener(ClickHandler(i, 17, this))
    }

    override fun getItemCount(): Int { return brands.size }

    class BrandViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val name = itemView.findViewById<TextView>(R.id.item_st_sl_tv)!!
        val deleteButton = itemView.findViewById<View>(R.id.item_st_sl_del)!!
    }
}
