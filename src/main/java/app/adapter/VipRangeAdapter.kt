/*
 * Binds member-level rows to a RecyclerView. Each row shows the name and discount, plus a detail
 * block with the upgrade standard, the charge and gift kinds, and the operator and time. The
 * detail block's visibility follows the entity's isSelect flag. A tap on the row goes to a
 * MultiClickListener2 built with the entity, this adapter, the position and the value 1.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.MultiClickListener2
import cn.nornefen.yunsung.entity.VipRange

/**
 * 会员等级列表: a tap opens or closes the row's details (VipRange.isSelect).
 */
class VipRangeAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The owner replaces or edits this list; getItemCount reads its size.
     */
    var items: ArrayList<VipRange> = ArrayList()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        RangeHolder(LayoutInflater.from(context).inflate(R.layout.item_vip_range, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val h = holder as RangeHolder
        val entity = items[position]
        h.nameText.text = entity.sname
        // A null discount prints as "折扣:" with nothing after it.
        h.discountText.text = String.format("折扣:%s", entity.discount ?: "")
        // The stored codes in the level form's words (ActivityVipRangeNew.updateTypeLabels, its 可充值 / 不可充值 boxes)
        h.stdText.text = String.format("升级标准:%s", when (entity.upgradestd) { "Point" -> "累计积分"; "CurPoint" -> "当前积分"; "Balance" -> "钱包余额"; "ChargeVal" -> "累计充值"; null -> ""; else -> "不升级" })
        // charge "0" or "1" picks one of the two words, and any other value shows empty;
        // chargegift also falls back to empty for unknown codes.
        h.chargeText.text = String.format("充值:%s 赠送:%s", when (entity.charge) { "0" -> "不可充值"; "1" -> "可充值"; else -> "" },
            when (entity.chargegift) { "Card" -> "会员卡"; "Award" -> "电子钱包"; "Voucher" -> "代金券"; else -> "" })
        h.operatorText.text = String.format("操作人:%s  %s", entity.operator ?: "", entity.ctime ?: "")
        // Set both ways on every bind, because holders are recycled between rows.
        h.detailView.visibility = if (entity.isSelect) View.VISIBLE else View.GONE
        // A new listener is made on each bind, holding this row's position.
        h.rootView.setOnClickListener(MultiClickListener2(entity, this, position, 1))
    }

    class RangeHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rootView: View = view.findViewById(R.id.item_vr_view)
        val nameText: TextView = view.findViewById(R.id.item_vr_name)
        val discountText: TextView = view.findViewById(R.id.item_vr_discount)
        val detailView: View = view.findViewById(R.id.item_vr_detail)
        val stdText: TextView = view.findViewById(R.id.item_vr_std)
        val chargeText: TextView = view.findViewById(R.id.item_vr_charge)
        val operatorText: TextView = view.findViewById(R.id.item_vr_operator)
    }
}
