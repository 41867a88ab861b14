/*
 * Binds one StoreEntity per row, copying its text fields and turning three coded fields into
 * labels. managemode becomes a colored mode name, and cashbox and switch become enabled or
 * authorized labels in blue or red. The hint on the mode view shows only when no known mode
 * matched, because that branch clears the text and dims the view. Callers fill stores and notify
 * the adapter.
 */
package cn.nornefen.yunsung.activity.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.StoreEntity
import graphics.ColorUtil

class StoreAdapter(
    aty: Activity
) : RecyclerView.Adapter<StoreAdapter.StoreViewHolder>() {

    val activity = aty
    /**
     * getItemCount and onBindViewHolder read this list directly, so any change needs a notify call
     * from the caller.
     */
    var stores = arrayListOf<StoreEntity>()

    override fun getItemCount() = stores.size

    override fun onBindViewHolder(holder: StoreViewHolder, position: Int) {
        stores[position].apply {
            holder.name.text = stname
            holder.contactAt.text = contactat
            holder.contact.text = contact
            holder.company.text = comgname
            holder.memberName.text = membergname
            holder.expireDate.text = expiredate

            val modeView = holder.manageMode
            // The hint is set on every bind. It is visible only when the text is empty, which
            // happens for any managemode other than the three listed, null included.
            modeView.hint = "未选择"
            // Matching is by exact string, so a value differing only in case, such as joint, falls
            // into the else branch.
            when (managemode) {
                "Joint" -> {
                    modeView.text = "联营"
                    // Alpha is reset to 1 here because a recycled holder may have been dimmed to
                    // 0.5 by the else branch.
                    modeView.alpha = 1f
                    modeView.setTextColor(ColorUtil.getColor(R.color.colorStar, activity))
                }
                "Wholesale" -> {
                    modeView.text = "批发"
                    modeView.alpha = 1f
                    modeView.setTextColor(ColorUtil.getColor(R.color.colorPurple, activity))
                }
                "Chain" -> {
                    modeView.text = "连锁"
                    modeView.alpha = 1f
                    modeView.setTextColor(ColorUtil.getColor(R.color.colorEnd3, activity))
                }
                else -> {
                    modeView.text = ""
                    modeView.alpha = 0.5f
                }
            }

            // Only the value 1 counts as enabled; 0 or any other value shows the disabled text,
            // and the color set below follows the same test.
            val cashString = if (cashbox == 1) "已启用" else "已禁用"
            holder.cashStatus.text = cashString
            // Same rule as cashbox: a switch value of 1 shows authorized, and every other value
            // shows unauthorized.
            val switchString = if (switch == 1) "已授权" else "未授权"
            holder.authorized.text = switchString

            holder.cashStatus.setTextColor(ColorUtil.getColor(if (cashbox == 1)
                R.color.colorBlue else R.color.colorRed, activity))
            holder.authorized.setTextColor(ColorUtil.getColor(if (switch == 1)
                R.color.colorBlue else R.color.colorRed, activity))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoreViewHolder {
        return StoreViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_store, parent, false))
    }

    class StoreViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = itemView.findViewById(R.id.item_st_name)
        val contactAt: TextView = itemView.findViewById(R.id.item_st_contactat)
        val contact: TextView = itemView.findViewById(R.id.item_st_contact)
        val company: TextView = itemView.findViewById(R.id.item_st_gGroup)
        val memberName: TextView = itemView.findViewById(R.id.item_st_vGroup)
        val expireDate: TextView = itemView.findViewById(R.id.item_st_time)
        val manageMode: TextView = itemView.findViewById(R.id.item_st_mode)
        val authorized: TextView = itemView.findViewById(R.id.item_st_switch)
        val cashStatus: TextView = itemView.findViewById(R.id.item_st_cash)
    }
}
