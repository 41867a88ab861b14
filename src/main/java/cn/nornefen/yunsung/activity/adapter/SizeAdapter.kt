/*
 * Lists SizeEntity names in the item_brand row layout, with that layout's group label hidden. Each
 * row's edit view gets a ClickDispatcher2 with kind 16 for its entity, and is visible only when
 * CommonUtils.containsSplit approves the current user for "545". The SizeManagerListener passed in
 * is stored as an OnSizeClickListener.
 */
package cn.nornefen.yunsung.activity.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.SizeManagerListener
import cn.nornefen.yunsung.entity.SizeEntity
import app.util.AppState
import unnamed.CommonUtils

class SizeAdapter(val context: Context, listener: SizeManagerListener): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * This assignment compiles only because SizeManagerListener is an OnSizeClickListener.
     */
    val listener: OnSizeClickListener = listener

    var list = ArrayList<SizeEntity>()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as SizeViewHolder
        val sizeEntity = list[position]
        holder.name.text = sizeEntity.sizename
        // Hidden with GONE, so the group label takes no space in size rows.
        holder.group.visibility = View.GONE
        val listener = ClickDispatcher2(16, this, sizeEntity)
        holder.edit.setOnClickListener(listener)
        // Checked on every bind, so the edit view follows whoever AppState.currentUser is at that
        // moment.
        val codeBoolean = CommonUtils.containsSplit(AppState.currentUser, "545")
        // INVISIBLE rather than GONE keeps the edit view's space, so row layouts stay aligned
        // whether or not the user may edit.
        holder.edit.visibility = if (codeBoolean) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): RecyclerView.ViewHolder {
        return SizeViewHolder(CommonUtils.inflateLayoutFromContext(context, R.layout.item_brand, p0, false,
            "from(c).inflate(R.layout.item_brand,p0,false)"))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Every lookup uses !!, so a layout missing any of these ids fails when the holder is created.
     */
    class SizeViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val name = itemView.findViewById<TextView>(R.id.item_brand_name)!!
        val group = itemView.findViewById<TextView>(R.id.item_brand_group)!!
        val edit = itemView.findViewById<View>(R.id.item_brand_edit)!!
    }

    interface OnSizeClickListener {
        fun onSizeClick(sizeEntity: SizeEntity)
    }
}
