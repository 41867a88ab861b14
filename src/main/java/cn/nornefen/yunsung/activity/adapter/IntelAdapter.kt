/*
 * Lists stores, each row showing the store name above an ExpandableListView. That list's adapter,
 * AdapterIntel, is built from the store's data together with a GoodsPickerCallback that wraps this
 * adapter. Every group is expanded right after the adapter is set, and then a
 * DisabledGroupClickListener is installed on the list.
 */
package cn.nornefen.yunsung.activity.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.StoreEntity

class IntelAdapter(
    aty: Activity,
    val listener: OnGoodsSelectListener
) : RecyclerView.Adapter<IntelAdapter.IntelViewHolder>() {

    fun interface OnGoodsSelectListener { fun onGoodsSelected(entity: GoodsEntity) }

    val activity = aty
    var stores: ArrayList<StoreEntity>? = null

    /**
     * A null list counts as empty, so nothing is bound before stores is assigned.
     */
    override fun getItemCount() = stores?.size ?: 0

    override fun onBindViewHolder(holder: IntelViewHolder, position: Int) {
        // Both stores and each store's data are force-unwrapped, so data must be non-null for
        // every store shown.
        stores!![position].apply {
            holder.storeName.text = name
            data!!.apply {

                // A new callback and child adapter are created on every bind, so a recycled row
                // never keeps the previous store's groups.
                val eListener = GoodsPickerCallback(this@IntelAdapter)
                val adapter = AdapterIntel(activity, this, eListener) // suppliers → their goods
                holder.supplierList.setAdapter(adapter)
                (0 until holder.supplierList.count).forEach {
                    holder.supplierList.expandGroup(it)
                }
                holder.supplierList.setOnGroupClickListener(DisabledGroupClickListener())

            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IntelViewHolder {
        return IntelViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_intel_rv, parent, false))
    }

    class IntelViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val supplierList: ExpandableListView = itemView.findViewById(R.id.item_intel_exp)
        val storeName: TextView = itemView.findViewById(R.id.item_intel_name)
    }

}
