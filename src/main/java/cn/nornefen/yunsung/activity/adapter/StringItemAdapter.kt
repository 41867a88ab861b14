/*
 * Lists StringItem rows in an arrow layout, showing stringName as the title and addConnect as the
 * content text. Tapping a row's item_tv_arrow_view goes to a ClickHandler given the row position,
 * code 7 and this adapter. The host callback is kept typed as IndexCallback.
 */
package cn.nornefen.yunsung.activity.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.callback.ClickHandler
import app.listeners2.ArrowItemCallback
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.IndexCallback
import cn.nornefen.yunsung.entity.StringItem
import unnamed.CommonUtils

class StringItemAdapter(context: Context, host: ArrowItemCallback) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val context = context

    /**
     * This is assigned from an ArrowItemCallback, so that type must be a subtype of IndexCallback
     * for this to compile.
     */
    val host: IndexCallback = host

    var items = ArrayList<StringItem>()

    override fun onBindViewHolder(p0: RecyclerView.ViewHolder, p1: Int) {
        val holder = p0 as ArrowItemViewHolder
        val item = items[p1]
        holder.titleText.text = item.stringName
        holder.contentText.text = item.addConnect
        // A new handler is set on every bind, so it carries the position this holder currently
        // shows, not the one it was created for.
        holder.view.setOnClickListener(ClickHandler(p1, 7, this))
    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): RecyclerView.ViewHolder =
            ArrowItemViewHolder(CommonUtils.inflateLayoutFromContext(context, R.layout.item_tv_arrow, p0, false,
                    "from(c).inflate(R.layout\u2026_tv_arrow, parent, false)"))

    override fun getItemCount(): Int {
        return items.size
    }

    class ArrowItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val titleText  = view.findViewById<TextView>(R.id.item_tv_arrow_tv)!!
        val contentText = view.findViewById<TextView>(R.id.item_tv_arrow_content)!!
        val arrow = view.findViewById<AppCompatImageView>(R.id.item_tv_arrow_arrow)!!
        val view = view.findViewById<View>(R.id.item_tv_arrow_view)!!

    }

}
