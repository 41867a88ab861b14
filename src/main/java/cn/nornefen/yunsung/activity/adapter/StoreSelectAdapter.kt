/*
 * Lists stores by name and marks the one whose id matches selectedStore. A tap only reports the
 * store through onStoreSelected. The host decides whether to update selectedStore and must notify
 * the adapter so the check marks are redrawn.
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

/**
 * 门店选择适配器
 *
 */
class StoreSelectAdapter
constructor(private val context: Context
            , val listener: OnStoreSelectListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Compared by id, not by reference. When this is null, no row shows the check mark.
    var selectedStore: StoreEntity? = null
    var list = ArrayList<StoreEntity>()

    override fun onBindViewHolder(p0: RecyclerView.ViewHolder, p1: Int) {
        p0 as StoreSelectViewHolder
        val entity = list[p1]
        // 显示内容
        p0.nameText.text = entity.stname
        // 当前是否被选中
        p0.checkView.visibility = selectedStore?.let {
            // For example, if selectedStore has id 7, only the row whose entity id is 7 shows the
            // check view. The elvis fallback hides it when nothing is selected.
            if (it.id == entity.id) {
                View.VISIBLE
            } else {
                View.GONE
            }
        } ?: View.GONE
        // 点击效果
        p0.clickView.setOnClickListener {
            // The adapter does not change selectedStore itself.
            listener.onStoreSelected(entity)
        }
    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): RecyclerView.ViewHolder {
        return StoreSelectViewHolder(LayoutInflater.from(context).inflate(
            R.layout.item_select_group, p0, false
        ))
    }

    override fun getItemCount() = list.size

    // Uses the item_select_group layout, which VipSelectAdapter also uses.
    class StoreSelectViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val nameText = v.findViewById<TextView>(R.id.item_select_group_name)!!
        val checkView = v.findViewById<View>(R.id.item_select_group_img)!!
        val clickView = v.findViewById<View>(R.id.item_select_group_view)!!
    }

    interface OnStoreSelectListener {
        fun onStoreSelected(store: StoreEntity)
    }

}
