/*
 * Lists members with card number, level name, store, nickname, points, total recharge and wallet
 * balance, each copied straight from VipEntity into its TextView. The host fills list, and a tap
 * on a row passes that member to listener.onVipSelected. A bind indicator shows only for members
 * with a non-empty wechatopen value.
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
 * 会员列表适配器
 *
 */
class VipListAdapter
constructor(private val context: Context, val listener: VipListListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var list = ArrayList<VipEntity>()

    override fun onBindViewHolder(p0: RecyclerView.ViewHolder, p1: Int) {
        p0 as VipListViewHolder
        val entity = list[p1]
        p0.cardText.text = entity.account
        p0.typeText.text = entity.sname
        // Store name and nickname are wrapped in parentheses, so stname "North" shows as
        // "(North)". String.format prints a null value as "(null)".
        p0.storeText.text = "(%s)".format(entity.stname)
        p0.nameText.text = "(%s)".format(entity.nickname)
        // 当前积分
        p0.currentScoreText.text = entity.curpoint
        // 累计充值
        p0.allChargeText.text = entity.acccharge
        // 累计积分
        p0.allScoreText.text = entity.accpoint
        // 会员余额
        p0.balanceText.text = entity.wallet
        // 点击效果
        p0.clickView.setOnClickListener {
            // Passes the entity bound at this moment, so a recycled row reports its current
            // member.
            listener.onVipSelected(entity)
        }
        // Shown only when wechatopen is non-null and non-empty. A null value or "" hides the
        // indicator.
        p0.bindView.visibility = if (entity.wechatopen?.isNotEmpty() == true) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): RecyclerView.ViewHolder {
        return VipListViewHolder(LayoutInflater.from(context).inflate(
            R.layout.item_vip, p0, false
        ))
    }

    override fun getItemCount() = list.size

    // Every lookup uses !!, so item_vip must contain all ten ids.
    class VipListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cardText = view.findViewById<TextView>(R.id.item_vip_card)!!
        val nameText = view.findViewById<TextView>(R.id.item_vip_name)!!
        val typeText = view.findViewById<TextView>(R.id.item_vip_type)!!
        val storeText = view.findViewById<TextView>(R.id.item_vip_store)!!
        val balanceText = view.findViewById<TextView>(R.id.item_vip_balance)!!
        val currentScoreText = view.findViewById<TextView>(R.id.item_vip_currentScore)!!
        val allScoreText = view.findViewById<TextView>(R.id.item_vip_allScore)!!
        val clickView = view.findViewById<View>(R.id.item_vip_view)!!
        val bindView = view.findViewById<View>(R.id.item_vip_bind)!!
        val allChargeText = view.findViewById<TextView>(R.id.item_vip_allCharge)!!
    }

    // The host implements this to react when a member row is tapped.
    interface VipListListener {
        fun onVipSelected(vip: VipEntity)
    }

}
