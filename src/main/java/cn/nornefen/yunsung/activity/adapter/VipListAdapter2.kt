/*
 * Lists VIP members by nickname and marks the one whose account matches selected. Taps go to
 * ClickDispatcher2 with code 3 and the member. The caller sets selected and notifies the adapter
 * for the mark to change; binding never updates it.
 */
package cn.nornefen.yunsung.activity.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.VipEntity

class VipListAdapter2(private val c: Context, val listener: OnVipSelectListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var list = ArrayList<VipEntity>()
    /**
     * Compared by account, not by reference, so a freshly loaded entity for the same member still
     * shows as selected.
     */
    var selected: VipEntity? = null


    override fun onBindViewHolder(hd: RecyclerView.ViewHolder, position: Int) {
        val h = hd as VipListHolder
        val ve = list[position]
        h.nameView.text = ve.nickname
        h.selectView.visibility = if (null != selected) {
            // A null account on both sides also counts as a match.
            if (selected!!.account == ve.account) VISIBLE else GONE
        } else {
            GONE
        }
        // GONE removes the divider's space on the last row; for example, with 4 members only
        // position 3 has no divider.
        h.dividerView.visibility = if (position == list.size - 1) GONE else VISIBLE
        h.rootView.setOnClickListener(ClickDispatcher2(3, this, ve))
    }

    override fun onCreateViewHolder(p: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(c).inflate(R.layout.item_list, p, false)
        return VipListHolder(view)
    }

    override fun getItemCount() = list.size

    class VipListHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById<TextView>(R.id.item_list_tv)!!
        val dividerView: View = view.findViewById<View>(R.id.item_list_diver)!!
        val selectView: View = view.findViewById<View>(R.id.item_list_select)!!
        val rootView: View = view.findViewById<View>(R.id.item_list_view)!!
    }

    interface OnVipSelectListener {
        fun select(ve: VipEntity)
    }
}
