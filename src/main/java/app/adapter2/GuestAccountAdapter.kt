/*
 * Shows SupplierEntity guest accounts with name, contact, balance, credit, a link icon and a store
 * count. It wires four click targets per row to GuestAccountListener through ActionClickListener
 * and OptionClickListener, which read the adapter's listener field. Callers fill items and notify
 * the adapter themselves.
 */
package app.adapter2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.SupplierEntity

import app.guest.ui.GuestListItemListener

class GuestAccountAdapter(val context: Context, guestListener: GuestListItemListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items = ArrayList<SupplierEntity>()
    /**
     * This assignment compiles only because GuestListItemListener is a subtype of
     * GuestAccountListener.
     */
    val listener: GuestAccountListener = guestListener

    /**
     * onItemClick is for the whole row and onAccountClick for the account text; onCallClick is for
     * the phone icon, and onStoreCountClick is for the store count, which carries no position.
     */
    interface GuestAccountListener {
        fun onItemClick(position: Int)
        fun onStoreCountClick()
        fun onAccountClick(position: Int)     // 账目流水记录
        fun onCallClick(position: Int)
    }

    class GuestAccountViewHolder(v: View): RecyclerView.ViewHolder(v) {
        val name: TextView = v.findViewById(R.id.igal_name)            // 姓名
        val contactat: TextView = v.findViewById(R.id.igal_contactat)  // 联系人
        val tel: AppCompatImageView = v.findViewById(R.id.igal_tel)    // 联系电话
        val balance: TextView = v.findViewById(R.id.igal_credit)       // 余额
        val credit: TextView = v.findViewById(R.id.igal_level)         // 授信
        val account: TextView = v.findViewById(R.id.igal_account)      // 账目流水
        val band: AppCompatImageView = v.findViewById(R.id.igal_band)  // 关联客户按钮
        val cnt: TextView = v.findViewById(R.id.igal_st)            // 下属门店
        val listView: View = v.findViewById(R.id.item_guest_list_view)
    }

    override fun onBindViewHolder(vh: RecyclerView.ViewHolder, position: Int) {
        val holder = vh as GuestAccountViewHolder
        val entity = items[position]
        holder.name.text = entity.cusname
        holder.contactat.text = entity.contactat
        val relatedentity = entity.relatedentity
        holder.band.setImageResource(
            if (relatedentity == null || relatedentity != 0) R.drawable.ic_band else R.drawable.ic_unband
        )
        holder.balance.text = entity.wbalance
        holder.credit.text = entity.credit

        // For example, a cnt of 3 is shown as "3家".
        holder.cnt.text = String.format("%d家", entity.cnt)

        // In ActionClickListener, code 0 calls onAccountClick and code 1 calls onItemClick. In
        // OptionClickListener, code 0 calls onStoreCountClick and code 1 calls onCallClick.
        holder.account.setOnClickListener(ActionClickListener(this, position, 0))
        holder.cnt.setOnClickListener(OptionClickListener(this, position, 0))
        holder.listView.setOnClickListener(ActionClickListener(this, position, 1))
        holder.tel.setOnClickListener(OptionClickListener(this, position, 1))

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return GuestAccountViewHolder(LayoutInflater.from(context).inflate(R.layout.item_guest_account_list, parent, false))
    }

    override fun getItemCount(): Int { return items.size }
}
