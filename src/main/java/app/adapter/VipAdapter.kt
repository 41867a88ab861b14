/*
 * Renders member entries as cards whose colors depend on list position, and forwards taps to a
 * VipClickListener. Each bind fills the texts from the VipEntity and sets the phone icon and a
 * fixed avatar bitmap. It then picks a background gradient and one text color by position, and
 * applies that color to all four texts and as the avatar tint. Card taps and icon taps report only
 * the bound position, so looking up the entry in items is left to the listener.
 */
package app.adapter

import android.content.Context
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.vip.listener.CostPersonVipListener
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.VipEntity
import graphics.ColorUtil

class VipAdapter(val context: Context, listener: CostPersonVipListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The CostPersonVipListener from the constructor is used only through the nested
     * VipClickListener interface.
     */
    val listener: VipClickListener = listener
    var items: ArrayList<VipEntity> = ArrayList()

    /**
     * Two callbacks let the owner tell a tap on the whole card apart from a tap on the call icon.
     */
    interface VipClickListener {
        fun onItemClick(position: Int)
        fun onCallClick(position: Int)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_vip, parent, false)
        return VipViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val h = holder as VipViewHolder
        val entity = items[position]
        h.cardText.text = entity.account
        h.nameText.text = entity.nickname
        h.typeText.text = String.format("￥:%s", entity.purchase)
        h.storeText.text = String.format("数量:%s", entity.pNum)
        // The bottom section is hidden on every bind, so it never shows in this list.
        h.bottomView.visibility = View.GONE
        h.callIcon.setImageResource(R.mipmap.tel_b)
        // The icon gets its own listener, separate from the root view's, so it calls onCallClick
        // with the same position that onItemClick would receive.
        h.callIcon.setOnClickListener {
            listener.onCallClick(position)
        }
        h.rootView.setOnClickListener {
            listener.onItemClick(position)
        }

        // The avatar is decoded from the resource on every bind rather than cached, and every row
        // gets the same image.
        val bm = BitmapFactory.decodeResource(context.resources, R.mipmap.vip2)
        h.avatarImage.setImageBitmap(bm)

        val color: Int
        // The first three positions each get their own gradient and color; for example, position 1
        // gets shape_gradient_vip2 with white text, while positions 3 and above share the brown
        // style. The style follows position, not the entity, so reordering items changes which
        // entry gets which style.
        when (position) {
            0 -> {
                color = R.color.colorEnd6
                h.rootView.setBackgroundResource(R.drawable.shape_gradient_vip7)
            }
            1 -> {
                color = R.color.colorWhite
                h.rootView.setBackgroundResource(R.drawable.shape_gradient_vip2)
            }
            2 -> {
                color = R.color.colorBlackLight
                h.rootView.setBackgroundResource(R.drawable.shape_gradient_vip1)
            }
            else -> {
                color = R.color.colorBrown
                h.rootView.setBackgroundResource(R.drawable.shape_gradient_vip5)
            }
        }
        // The resolved color is applied to the name, card, amount and count texts, and as the
        // avatar's tint filter.
        h.nameText.setTextColor(ColorUtil.getColor(color, context))
        h.cardText.setTextColor(ColorUtil.getColor(color, context))
        h.typeText.setTextColor(ColorUtil.getColor(color, context))
        h.storeText.setTextColor(ColorUtil.getColor(color, context))
        h.avatarImage.setColorFilter(ColorUtil.getColor(color, context))
    }

    class VipViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootView: View = itemView.findViewById(R.id.item_vip_view)
        val cardText: TextView = itemView.findViewById(R.id.item_vip_card)
        val nameText: TextView = itemView.findViewById(R.id.item_vip_name)
        val bottomView: View = itemView.findViewById(R.id.item_vip_bView)
        val typeText: TextView = itemView.findViewById(R.id.item_vip_type)
        val storeText: TextView = itemView.findViewById(R.id.item_vip_store)
        val callIcon: AppCompatImageView = itemView.findViewById(R.id.item_vip_bind)
        val avatarImage: AppCompatImageView = itemView.findViewById(R.id.item_vip_img)
    }
}
