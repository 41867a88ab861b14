/*
 * Binds a list of goods sales totals, one card per GoodsEntity, with a thumbnail, item code,
 * amount, quantity, discount, unit price and current stock. Each card holds a nested RecyclerView.
 * When the entity is selected and has color-size records, that view shows them through a
 * ColorSizeAdapter, which is created once per view holder and refilled on each bind. The first
 * three positions get their own text color and gradient background, and later ones share one color
 * on a white corner shape. Clicks on the card, the image and the item code go to dispatcher
 * objects along with this adapter and an action code.
 */
package app.sale.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.callback.DispatchClickListener

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.ActionClickListener2
import cn.nornefen.yunsung.activity.adapter.ClickDispatcher
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.views.DinTextView

import graphics.ColorUtil

import org.xutils.x

import app.util.AppPrefs
import app.util.AppState

import unnamed.CommonUtils

class SaleStoreAdapter(val activity: Activity, val listener: SaleStoreListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Rows in display order. A row's index also picks its color and background, so reordering this
     * list restyles the cards once they are rebound.
     */
    var listData: ArrayList<GoodsEntity> = ArrayList()

    var itemViewType = 1

    interface SaleStoreListener {
        fun onItemClick(data: GoodsEntity, pos: Int)
        fun onPositionAction(pos: Int)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val entity = listData[position]
        holder as SaleStoreViewHolder
        // This label is set on every bind, so its text from the layout never shows.
        holder.label2.text = "实收金额"
        // The details and lian views are hidden on every bind, so a recycled holder never shows
        // them.
        holder.detailsView.visibility = View.GONE
        holder.lianView.visibility = View.GONE

        // The card click carries the position as of this bind, action code 4, this adapter and the
        // entity. Rows must be rebound after the list changes order, or the stored position no
        // longer matches the row.
        holder.clickView.setOnClickListener(ClickDispatcher(position, 4, this, entity))
        holder.lianView.visibility = View.GONE
        holder.detailsView.visibility = View.GONE

        // 商品图片
        holder.image.visibility = View.VISIBLE
        // Loads the entity's image URL at 200 by 200 with the small thumbnail options from
        // AppPrefs.
        x.image().bind(holder.image, CommonUtils.getImageUrl(entity, 200, 200), AppPrefs.smallThumbOptions)
        holder.image.setOnClickListener(ActionClickListener2(entity, this, holder, 6))

        // Each click target has its own action code: 4 for the card, 6 for the image and 25 for
        // the item code.
        holder.nameText.setOnClickListener(DispatchClickListener(position, 25, this))
        holder.nameText.text = entity.commcode      // 货号

        val money = entity.money
        holder.moneyText.text = money               // 总金额
        val sold = entity.sold
        holder.numText.text = sold                  // 总数量
        val discount = entity.discount
        holder.discountText.text = discount         // 折扣
        // The unit price comes from retailprice when the current user has the PriceA section
        // price, and from retailpriceb otherwise.
        val price = if (CommonUtils.hasSectionPrice(AppState.currentUser, "PriceA")) entity.retailprice else entity.retailpriceb
        holder.billText.text = price                // 单价

        // The currency, retail-price and discount labels are read from string resources on each
        // bind, so they follow the app's locale.
        val yuan = activity.getString(R.string.yuan)
        holder.yuanLabel.text = yuan
        val rePrice = activity.getString(R.string.rePrice)
        holder.rePriceLabel.text = rePrice
        val discountLabel = activity.getString(R.string.discount)
        holder.discountLabel.text = discountLabel

        holder.stockView.visibility = View.VISIBLE // 当前库存
        // Stock shows as 0 when the entity has none.
        holder.stockText.text = entity.stock ?: "0"
        holder.stockLabel.text = "当前库存"
        holder.unitLabel.text = "件"

        val hiddenRecycler = holder.hiddenRecycler
        // A holder keeps its nested adapter when it is recycled. The ColorSizeAdapter and its
        // vertical layout manager are therefore created only the first time this holder is bound,
        // and reused after that.
        if (hiddenRecycler.adapter == null) {    // 初始化详情 adapter
            val adapter = ColorSizeAdapter(activity)
            hiddenRecycler.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            hiddenRecycler.adapter = adapter
        }
        // The list expands only when item is non-null and isSelect is true. Otherwise it
        // collapses, which also clears an expansion left over on a recycled holder. Example: a
        // selected entity with item = null stays collapsed.
        if (entity.item != null && entity.isSelect) {
            holder.hiddenView.visibility = View.VISIBLE
            val adapter = hiddenRecycler.adapter as ColorSizeAdapter
            // The entity's list is assigned as it is, and notifyDataSetChanged then redraws every
            // nested row.
            adapter.sizes = entity.item ?: ArrayList()
            (hiddenRecycler.adapter as ColorSizeAdapter).notifyDataSetChanged()
        } else {
            holder.hiddenView.visibility = View.GONE
        }

        val tv2 = holder.label8
        val tv5 = holder.label5
        val tv1 = holder.label1

        // The color is chosen by position: 0, 1 and 2 each get their own resource, and every later
        // position gets colorPrimaryDark. The item code always uses selector_blue_light. Every
        // branch sets all of these labels, because a holder first bound at position 0 and reused
        // at position 7 would otherwise keep the first-row color.
        val color: Int
        when (position) {
            0 -> {
                color = R.color.colorEnd7
                holder.nameText.setTextColor(ColorUtil.getColor(R.color.selector_blue_light, activity))
                holder.moneyText.setTextColor(ColorUtil.getColor(color, activity))
                holder.numText.setTextColor(ColorUtil.getColor(color, activity))
                holder.billText.setTextColor(ColorUtil.getColor(color, activity))
                holder.discountText.setTextColor(ColorUtil.getColor(color, activity))
                tv1.setTextColor(ColorUtil.getColor(color, activity))
                holder.label2.setTextColor(ColorUtil.getColor(color, activity))
                holder.yuanLabel.setTextColor(ColorUtil.getColor(color, activity))
                holder.rePriceLabel.setTextColor(ColorUtil.getColor(color, activity))
                tv5.setTextColor(ColorUtil.getColor(color, activity))
                holder.label6.setTextColor(ColorUtil.getColor(color, activity))
                holder.discountLabel.setTextColor(ColorUtil.getColor(color, activity))
                tv2.setTextColor(ColorUtil.getColor(color, activity))
                holder.stockLabel.setTextColor(ColorUtil.getColor(color, activity))
            }
            1 -> {
                color = R.color.color46
                holder.nameText.setTextColor(ColorUtil.getColor(R.color.selector_blue_light, activity))
                holder.moneyText.setTextColor(ColorUtil.getColor(color, activity))
                holder.numText.setTextColor(ColorUtil.getColor(color, activity))
                holder.billText.setTextColor(ColorUtil.getColor(color, activity))
                holder.discountText.setTextColor(ColorUtil.getColor(color, activity))
                tv1.setTextColor(ColorUtil.getColor(color, activity))
                holder.label2.setTextColor(ColorUtil.getColor(color, activity))
                holder.yuanLabel.setTextColor(ColorUtil.getColor(color, activity))
                holder.rePriceLabel.setTextColor(ColorUtil.getColor(color, activity))
                tv5.setTextColor(ColorUtil.getColor(color, activity))
                holder.label6.setTextColor(ColorUtil.getColor(color, activity))
                holder.discountLabel.setTextColor(ColorUtil.getColor(color, activity))
                tv2.setTextColor(ColorUtil.getColor(color, activity))
                holder.stockLabel.setTextColor(ColorUtil.getColor(color, activity))
            }
            2 -> {
                color = R.color.colorBrown
                holder.nameText.setTextColor(ColorUtil.getColor(R.color.selector_blue_light, activity))
                holder.moneyText.setTextColor(ColorUtil.getColor(color, activity))
                holder.numText.setTextColor(ColorUtil.getColor(color, activity))
                holder.billText.setTextColor(ColorUtil.getColor(color, activity))
                holder.discountText.setTextColor(ColorUtil.getColor(color, activity))
                tv1.setTextColor(ColorUtil.getColor(color, activity))
                holder.label2.setTextColor(ColorUtil.getColor(color, activity))
                holder.yuanLabel.setTextColor(ColorUtil.getColor(color, activity))
                holder.rePriceLabel.setTextColor(ColorUtil.getColor(color, activity))
                tv5.setTextColor(ColorUtil.getColor(color, activity))
                holder.label6.setTextColor(ColorUtil.getColor(color, activity))
                holder.discountLabel.setTextColor(ColorUtil.getColor(color, activity))
                tv2.setTextColor(ColorUtil.getColor(color, activity))
                holder.stockLabel.setTextColor(ColorUtil.getColor(color, activity))
            }
            else -> {
                color = R.color.colorPrimaryDark
                holder.nameText.setTextColor(ColorUtil.getColor(R.color.selector_blue_light, activity))
                holder.moneyText.setTextColor(ColorUtil.getColor(color, activity))
                holder.numText.setTextColor(ColorUtil.getColor(color, activity))
                holder.billText.setTextColor(ColorUtil.getColor(color, activity))
                holder.discountText.setTextColor(ColorUtil.getColor(color, activity))
                tv1.setTextColor(ColorUtil.getColor(color, activity))
                holder.label2.setTextColor(ColorUtil.getColor(color, activity))
                holder.yuanLabel.setTextColor(ColorUtil.getColor(color, activity))
                holder.rePriceLabel.setTextColor(ColorUtil.getColor(color, activity))
                tv5.setTextColor(ColorUtil.getColor(color, activity))
                holder.label6.setTextColor(ColorUtil.getColor(color, activity))
                holder.discountLabel.setTextColor(ColorUtil.getColor(color, activity))
                tv2.setTextColor(ColorUtil.getColor(color, activity))
                holder.stockLabel.setTextColor(ColorUtil.getColor(color, activity))
            }
        }
        // The unit label and the lian text take the same position color after the branch, e.g.
        // position 1 gives color46 to both.
        holder.unitLabel.setTextColor(ColorUtil.getColor(color, activity))

        val setLian = ColorUtil.getColor(color, activity)
        holder.lianText.setTextColor(setLian)
        // Backgrounds follow the same position rule: gradients vip1, vip5 and vip6 for positions 0
        // to 2, and a white corner shape for the rest.
        val shape: Int = when (position) {
            0 -> R.drawable.shape_gradient_vip1
            1 -> R.drawable.shape_gradient_vip5
            2 -> R.drawable.shape_gradient_vip6
            else -> R.drawable.shape_corner_white
        }
        val itemView = holder.clickView
        itemView.setBackgroundResource(shape)
    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): RecyclerView.ViewHolder {
        // Inflates item_sale against the parent without attaching it, so RecyclerView adds the
        // view itself and the parent's layout params still apply.
        return SaleStoreViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_sale, p0, false))
    }

    override fun getItemCount() = listData.size

    /**
     * Every position reports itemViewType. onCreateViewHolder ignores the type, so all rows use
     * item_sale whatever value it holds.
     */
    override fun getItemViewType(position: Int) = itemViewType

    /**
     * Looks up every child view once, when the holder is created, so a bind only sets values. The
     * ids t10 and t11 hold the stock label and its unit.
     */
    class SaleStoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: AppCompatImageView = itemView.findViewById(R.id.item_sale_store_img)
        val nameText: TextView = itemView.findViewById(R.id.item_sale_store_name)              // 货号
        val moneyText: TextView = itemView.findViewById(R.id.item_sale_store_money)                    // 总金额
        val billText: DinTextView = itemView.findViewById(R.id.item_sale_store_bill)//单价
        val numText: DinTextView = itemView.findViewById(R.id.item_sale_store_num)//合计数量
        val discountText: DinTextView = itemView.findViewById(R.id.item_sale_store_discount)//折扣
        val clickView: View = itemView.findViewById(R.id.item_sale_store_view)

        val label1: TextView = itemView.findViewById(R.id.item_sale_store_t1)
        val label2: TextView = itemView.findViewById(R.id.item_sale_store_t2)
        val yuanLabel: TextView = itemView.findViewById(R.id.item_sale_store_t3)
        val rePriceLabel: TextView = itemView.findViewById(R.id.item_sale_store_t4)
        val label5: TextView = itemView.findViewById(R.id.item_sale_store_t5)
        val label6: TextView = itemView.findViewById(R.id.item_sale_store_t6)
        val discountLabel: TextView = itemView.findViewById(R.id.item_sale_store_t7)

        val detailsView: View = itemView.findViewById(R.id.item_sale_details)
        val lianView: View = itemView.findViewById(R.id.item_sale_lianView)
        val lianText: TextView = itemView.findViewById(R.id.item_sale_store_lian)
        val label8: TextView = itemView.findViewById(R.id.item_sale_store_t8)
        val stockLabel: TextView = itemView.findViewById(R.id.item_sale_store_t10)
        val unitLabel: TextView = itemView.findViewById(R.id.item_sale_store_t11)
        val stockText: TextView = itemView.findViewById(R.id.item_sale_store_stockTv)
        val stockView: View = itemView.findViewById(R.id.item_sale_store_stockView)

        /**
         * Container that is shown or hidden around the nested color-size list below.
         */
        val hiddenView: View = itemView.findViewById(R.id.item_sale_sort_hiddenView) // 子列表
        val hiddenRecycler: RecyclerView = itemView.findViewById(R.id.item_sale_sort_hiddenRv)// 颜色尺码明细列表
    }
}
