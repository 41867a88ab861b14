/*
 * Lists members for picking, each as "account(nickname)" in the shared item_select_group layout,
 * with the check image always hidden. Every row except the last shows a divider. A tap passes that
 * member to listener.onSelected.
 */
package cn.nornefen.yunsung.activity.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.VipEntity

/**
 * 会员选择适配器
 *
 */
class VipSelectAdapter
constructor(
            private val context: Context
            , val listener: VipSelectListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var list = ArrayList<VipEntity>()

    override fun onBindViewHolder(p0: RecyclerView.ViewHolder, p1: Int) {
        p0 as VipSelectViewHolder
        val entity = list[p1]
        // The shared layout's check image is never used here, so it is hidden on every bind.
        p0.imgView.visibility = View.GONE
        // For example, account "A01" with nickname "Ann" shows as "A01(Ann)".
        p0.nameText.text = "%s(%s)".format(entity.account, entity.nickname)
        // Only the final row hides its divider. With 3 members, position 2 hides it and positions
        // 0 and 1 show it.
        p0.divider.visibility = if (p1 == itemCount - 1) {
            View.GONE
        } else {
            View.VISIBLE
        }
        p0.clickView.setOnClickListener {
            // The adapter keeps no selection state and only reports the tapped entity.
            listener.onSelected(entity)
        }
    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): RecyclerView.ViewHolder {
        return VipSelectViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.item_select_group, p0, false
            )
        )
    }

    override fun getItemCount() = list.size

    // Reuses the ids from item_select_group, the layout StoreSelectAdapter also inflates.
    class VipSelectViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val nameText = v.findViewById<TextView>(R.id.item_select_group_name)!!
        val imgView = v.findViewById<View>(R.id.item_select_group_img)!!
        val divider = v.findViewById<View>(R.id.item_select_group_diver)!!
        val clickView = v.findViewById<View>(R.id.item_select_group_view)!!
    }

    interface VipSelectListener {
        fun onSelected(vip: VipEntity)
    }

}
