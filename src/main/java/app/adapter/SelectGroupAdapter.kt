/*
 * Lists charge rules for picking one, and marks the row whose id matches selectCharge with a check
 * icon. A tap reports only the row position, through the IndexCallback. Nothing here changes
 * selectCharge, so the owner must set it and notify the adapter for the check to move.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.vip.listener.SelectChargeItemListener
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.IndexCallback
import cn.nornefen.yunsung.entity.ChargeEntity

class SelectGroupAdapter (val c: Context, listener: SelectChargeItemListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val listener: IndexCallback = listener
    var items: ArrayList<ChargeEntity> = ArrayList()
    var selectCharge: ChargeEntity? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SelectGroupViewHolder(
            LayoutInflater.from(c).inflate(R.layout.item_select_group, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val h = holder as SelectGroupViewHolder
        val entity = items[position]
        h.nameText.text = entity.rulename
        // A per value of "1" picks the first label; any other value, including null, picks the
        // second.
        var s = if (entity.per == "1") "可叠加" else "不可叠加"
        h.stackText.text = s
        h.stackText.visibility = View.VISIBLE
        val selectCharge = this.selectCharge
        // With no selection, every icon is hidden. INVISIBLE rather than GONE keeps the icon's
        // space, so rows do not shift when the check appears.
        if (selectCharge == null) {
            h.checkIcon.visibility = View.INVISIBLE
        } else {
            // Rows are matched by id rather than by reference, so a selectCharge object obtained
            // separately still marks the matching row.
            h.checkIcon.visibility = if (entity.id == selectCharge.id) {
                View.VISIBLE
            } else View.INVISIBLE
        }

        // The position captured here is the one at bind time, so it stays correct only if the list
        // is rebound after each change.
        h.selectView.setOnClickListener { listener.setPosition(position) }
    }

    class SelectGroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameText: TextView = itemView.findViewById(R.id.item_select_group_name)
        val stackText: TextView = itemView.findViewById(R.id.item_select_group_t2)
        val stockText: TextView = itemView.findViewById(R.id.item_select_group_t3)
        val checkIcon: View = itemView.findViewById<View>(R.id.item_select_group_img)
        val selectView: View = itemView.findViewById<View>(R.id.item_select_group_view)
    }
}
