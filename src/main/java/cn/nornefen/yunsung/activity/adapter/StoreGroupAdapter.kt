/*
 * Lists stores for group selection and marks the ones already chosen: each row shows a store name,
 * plus the check view only if selected holds a store with the same id. Row clicks go to
 * ClickDispatcher2 with this adapter and the row's store. The adapter never changes selected
 * itself, and nothing here refreshes rows when either list changes.
 */
package cn.nornefen.yunsung.activity.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.StoreEntity
import app.coupon.listeners.StoreSelectionListener

class StoreGroupAdapter(val context: Context, listener: StoreSelectionListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stored under the OnStoreClickListener type, so the StoreSelectionListener passed in must be
     * a subtype of it.
     */
    val listener: OnStoreClickListener = listener
    var stores: ArrayList<StoreEntity> = ArrayList()
    var selected: ArrayList<StoreEntity> = ArrayList()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val tmp = stores[position]
        holder as GroupHolder
        holder.name.text = tmp.stname
        // Matched by id, not by reference, so a different instance of a selected store still shows
        // the check.
        holder.check.visibility = selected.find { it.id == tmp.id } ?.let { View.VISIBLE } ?: View.GONE
        holder.root.setOnClickListener(ClickDispatcher2(13, this, tmp))
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return GroupHolder(LayoutInflater.from(context).inflate(R.layout.item_select_group, parent, false))
    }

    interface OnStoreClickListener {
        fun onStoreClick(store: StoreEntity)
    }

    override fun getItemCount(): Int {
        return stores.size
    }

    internal class GroupHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.item_select_group_name)
        val check: View = view.findViewById(R.id.item_select_group_img)
        val root: View = view.findViewById(R.id.item_select_group_view)
    }
}
