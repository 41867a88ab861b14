/*
 * Lists StringItem names as tappable chips in a RecyclerView. Each bind hides the row's delete
 * view, shows "全部" for the name "ALL", and styles the chip by isSelect: a dark background with
 * orange text when set, and gray with blue text otherwise. A tap passes the row position and this
 * adapter to DispatchClickListener. listData is read directly on every bind, so changes to it or
 * to isSelect show only after the rows are rebound.
 */
package adapterlist

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callback.DispatchClickListener
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.IndexCallback
import cn.nornefen.yunsung.entity.StringItem
import unnamed.CommonUtils
import graphics.ColorUtil

class StringSelectAdapter(val c: Context, val l: IndexCallback?)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var listData = ArrayList<StringItem>()

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as StringHolder
        val item = listData[position]

        holder.deleteTv.visibility = View.GONE
        // Only the exact name "ALL" is replaced, and every other name is shown as stored.
        val txt = if (item.stringName == "ALL") "全部" else item.stringName
        holder.itemTv.text = txt

        val color: Int
        if (item.isSelect) {
            holder.itemTv.setBackgroundResource(R.drawable.shape_cornor_black_toast)
            color = R.color.colorOrange
        } else {
            holder.itemTv.setBackgroundResource(R.drawable.shape_cornor_gray)
            color = R.color.colorBlue
        }
        holder.itemTv.setTextColor(ColorUtil.getColor(color, c))

        holder.itemTv.setOnClickListener(DispatchClickListener(position, 22, this))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return StringHolder(CommonUtils.inflateLayoutFromContext(c, R.layout.item_store_select,parent,false,"from(c).inflate(R.layout…tore_select,parent,false)"))
    }

    class StringHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemTv = itemView.findViewById<TextView>(R.id.item_st_sl_tv)!!
        val deleteTv = itemView.findViewById<View>(R.id.item_st_sl_del)!!
    }
}
