/*
 * Lists templates by `tmplname`. A default marker icon is shown only where `isdefault` equals 1,
 * and the divider is hidden under the last row. The caller fills `modes` and notifies the adapter.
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
import cn.nornefen.yunsung.entity.ModeEntity

class ModeAdapter(val c: Context): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var modes = ArrayList<ModeEntity>()

    class ModeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name = itemView.findViewById<TextView>(R.id.item_whole_mode_name)!!
        val defaultIcon = itemView.findViewById<AppCompatImageView>(R.id.item_whole_mode_img)!!
        val divider = itemView.findViewById<View>(R.id.item_whole_mode_diver)!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val mHolder = holder as ModeViewHolder
        val m = modes[position]
        mHolder.name.text = m.tmplname
        // The icon resource is set on every bind, and only its visibility changes per item.
        mHolder.defaultIcon.setImageResource(R.mipmap.ic_default)
        mHolder.defaultIcon.visibility = if (m.isdefault==1) View.VISIBLE else View.GONE
        // The last-row test uses the current itemCount. When items are appended, the old last row
        // keeps a hidden divider until it is bound again.
        mHolder.divider.visibility = if(position==itemCount-1) View.GONE else View.VISIBLE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = ModeViewHolder(LayoutInflater.from(c).inflate(R.layout.item_whole_mode, parent, false))

    override fun getItemCount(): Int = modes.size
}
