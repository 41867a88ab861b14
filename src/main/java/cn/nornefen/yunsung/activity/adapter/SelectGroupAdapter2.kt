/*
 * Lists VIP ranges by name in a RecyclerView and marks the one that matches selected. Every row
 * except the last shows a divider, and taps go to ClickDispatcher2 with code 14 and the range.
 * Binding never changes selected, so the caller must set it and notify the adapter for the mark to
 * move.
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
import cn.nornefen.yunsung.entity.VipRange
import app.vip.listener.SelectVipRangeCallback

class SelectGroupAdapter2(private val c: Context, selectListener: SelectVipRangeCallback) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var list = ArrayList<VipRange>()
    var selected: VipRange? = null
    /**
     * Typed as OnGroupSelectListener but filled from a SelectVipRangeCallback, which compiles only
     * if that callback type implements this interface.
     */
    val listener: OnGroupSelectListener

    init {
        this.listener = selectListener
    }

    override fun onBindViewHolder(hd: RecyclerView.ViewHolder, position: Int) {
        val h = hd as SelectGroupHolder
        val vpr = list[position]
        h.nameView.text = vpr.sname
        // The match is by id rather than by object, so a different VipRange instance with the same
        // id still shows the mark. With no selection, every mark is hidden.
        if (null != selected) {
            h.imageView.visibility = if (vpr.id == selected!!.id) View.VISIBLE else View.INVISIBLE
        } else {
            h.imageView.visibility = View.INVISIBLE
        }
        // For example, with 3 ranges only position 2 hides its divider. INVISIBLE keeps the
        // divider's space, so every row keeps the same height.
        val lastIndex = itemCount - 1
        if (position != lastIndex) {
            h.dividerView.visibility = View.VISIBLE
        } else {
            h.dividerView.visibility = View.INVISIBLE
        }
        h.rootView.setOnClickListener(ClickDispatcher2(14, this, vpr))
    }

    override fun onCreateViewHolder(p: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(c).inflate(R.layout.item_select_group, p, false)
        return SelectGroupHolder(view)
    }

    override fun getItemCount() = list.size

    class SelectGroupHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById<TextView>(R.id.item_select_group_name)!!
        val imageView: AppCompatImageView = view.findViewById<AppCompatImageView>(R.id.item_select_group_img)!!
        val dividerView: View = view.findViewById<View>(R.id.item_select_group_diver)!!
        val rootView: View = view.findViewById<View>(R.id.item_select_group_view)!!
    }

    interface OnGroupSelectListener {
        fun select(vpr: VipRange)
    }
}
