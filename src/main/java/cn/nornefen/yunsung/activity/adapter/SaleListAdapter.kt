/*
 * Binds a list of GoodsEntity rows into a RecyclerView, with the layout and fields picked by the
 * mutable type field rather than per item. Types 1 to 3 use the profit layout, 4 uses the sale
 * layout and any other value uses the sort layout. onCreateViewHolder and onBindViewHolder both
 * branch on the same type value, so the holder class built in one is the one cast in the other. In
 * the profit-style branches, profit and its rate are computed from the turnover and cost strings.
 * The first three positions get distinct colours and gradient backgrounds.
 */
package cn.nornefen.yunsung.activity.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.sale.ActivityProfitCount.ProfitCountListener
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.views.DinTextView
import graphics.ColorUtil
import app.util.MoneyFormatter

/**
 * The constructor takes a ProfitCountListener but stores it as OnEntityActionListener, which
 * compiles only because ProfitCountListener is a subtype of that interface.
 */
class SaleListAdapter(val context: Context, listener: ProfitCountListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val listener: OnEntityActionListener = listener
    /**
     * Selects layout, holder class and bound fields for the whole list: 1 to 3 profit rows, 4 sale
     * rows, anything else sort rows. Set it before the rows are bound.
     */
    var type = 1
    var list = arrayListOf<GoodsEntity>()

    override fun getItemCount() = list.size
    /**
     * Every position reports the same view type, equal to type. After type changes, RecyclerView
     * can therefore tell holders built under the old value from new ones and will not hand an old
     * holder to a branch that casts it to the other class.
     */
    override fun getItemViewType(position: Int): Int {
        return type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val entity = list[position]
        when(type) {
            1, 2, 3 -> {
                // Safe only because onCreateViewHolder built a SortViewHolder for the same type
                // values; a mismatch throws ClassCastException.
                holder as SortViewHolder
                // The flag 0 marks a click from this branch; the sale branch passes 1 for the same
                // listener class.
                holder.rootView.setOnClickListener(GoodsClickListener(this, entity, 0))
                val turnover = entity.turnover.let { if(it != "" && it != null) it.toDouble() else 0.0 }
                // Profit is turnover minus cost, with cost parsed under the same null and empty
                // rule; for example "200" and "150" give 50.0.
                val moneyCost = turnover - entity.cost.let { if(it != "" && it != null) it.toDouble() else 0.0 }
                // The row title depends on type: 1 shows sortname, 2 brandname and 3 commcode.
                holder.nameView.text = when(type) {
                    1 -> entity.sortname
                    2 -> entity.brandname
                    else -> entity.commcode
                }
                holder.moneyView.text = MoneyFormatter.format(moneyCost)
                holder.discountView.text = entity.discount
                holder.numView.text = entity.sold

                // The label texts are fixed strings written on every bind, so a recycled holder
                // always shows the same captions.
                holder.profitLabel.setText("利润")
                holder.turnoverLabel.setText("营业额")
                holder.unitLabel.setText("元")
                holder.rateLabel.setText("利率")
                holder.costLabel.setText("进货价")

                // The raw turnover string is shown unformatted, while profit above goes through
                // MoneyFormatter.
                holder.billView.text = entity.turnover
                holder.numView.text = entity.cost
                // Profit rate is profit times 100 divided by turnover; for 50.0 on 200.0 that is
                // 25.0 before formatting. A zero turnover shows "0.00" instead of dividing by
                // zero, which for doubles would give NaN or Infinity.
                holder.discountView.text = if (turnover == 0.0) "0.00" else MoneyFormatter.format(moneyCost * 100 / turnover)

                holder.secondUnitLabel.setText("元")
                holder.percentView.setText("%")
                // Visibility is set to VISIBLE explicitly on each bind so that the percent sign is
                // always shown on this row.
                holder.percentView.visibility = View.VISIBLE

                // Positions 0 to 2 get highlight colours, with 1 and 2 sharing one colour in this
                // branch. All later rows fall back to colorPrimaryDark, which also clears a
                // highlight left on a recycled holder.
                val colorId = when(position) {
                    0 -> R.color.colorEnd7
                    1 -> R.color.color46
                    2 -> R.color.color46
                    else -> R.color.colorPrimaryDark
                }
                // Every text view in the row, labels included, gets the same resolved colour, so a
                // row reads in one colour.
                holder.nameView.setTextColor(ColorUtil.getColor(colorId, context))
                holder.moneyView.setTextColor(ColorUtil.getColor(colorId, context))
                holder.billView.setTextColor(ColorUtil.getColor(colorId, context))
                holder.numView.setTextColor(ColorUtil.getColor(colorId, context))
                holder.discountView.setTextColor(ColorUtil.getColor(colorId, context))
                holder.firstLabel.setTextColor(ColorUtil.getColor(colorId, context))
                holder.profitLabel.setTextColor(ColorUtil.getColor(colorId, context))
                holder.unitLabel.setTextColor(ColorUtil.getColor(colorId, context))
                holder.turnoverLabel.setTextColor(ColorUtil.getColor(colorId, context))
                holder.secondUnitLabel.setTextColor(ColorUtil.getColor(colorId, context))
                holder.costLabel.setTextColor(ColorUtil.getColor(colorId, context))

                holder.percentView.setTextColor(ColorUtil.getColor(colorId, context))
                holder.rateLabel.setTextColor(ColorUtil.getColor(colorId, context))

                // The background follows the same top-three rule as the colour. The else case
                // resets recycled rows to the plain white corner shape.
                val res = when(position) {
                    0 -> R.drawable.shape_gradient_vip1
                    1 -> R.drawable.shape_gradient_vip5
                    2 -> R.drawable.shape_gradient_vip6
                    else -> R.drawable.shape_corner_white
                }
                holder.rootView.setBackgroundResource(res)
            }
            4 -> {
                // Holders for type 4 always come from item_sale, so this cast matches
                // onCreateViewHolder.
                holder as SaleViewHolder
                // The detail button and the chain block are hidden on every bind in this branch.
                holder.detailsButton.visibility = View.GONE
                holder.chainLayout.visibility = View.GONE
                // Labels here are assigned by view id, so the view named turnoverLabel gets the
                // profit caption and costLabel gets the currency unit.
                holder.turnoverLabel.setText("利润")
                holder.secondUnitLabel.setText("营业额")
                holder.unitLabel.setText("元")
                holder.rateLabel.setText("利率")
                holder.purchaseLabel.setText("进货价")

                holder.costLabel.setText("元")
                holder.percentView.setText("%")
                holder.percentView.visibility = View.VISIBLE

                if(type == 4) {
                    holder.storeImage.visibility = View.GONE
                    holder.nameView.text = entity.stname
                    // Same parsing as the profit branch: null or empty becomes 0.0, and other text
                    // that is not a number throws.
                    val turnover = entity.turnover.let { if(it != null && it != "") it.toDouble() else 0.0 }
                    val cost = entity.cost.let { if(it != null && it != "") it.toDouble() else 0.0 }
                    val profit = turnover - cost
                    // Worked example: turnover "80" and cost "100" give a profit of -20.0, and the
                    // rate line below then gives -25.0.
                    holder.moneyView.text = MoneyFormatter.format(profit)
                    holder.billView.text = entity.turnover
                    holder.numView.text = entity.cost
                    // As in the types 1 to 3 branch, the zero-turnover text here has no "%"
                    // suffix.
                    holder.discountView.text = if (turnover == 0.0) "0.00" else MoneyFormatter.format(profit * 100 / turnover)
                    // The listener is built with the action code 4, this adapter and the row's
                    // entity.
                    holder.detailsButton.setOnClickListener(ActionClickListener3(4, this, entity))
                } else {
                    holder.nameView.text = entity.commcode
                    val turnover = entity.turnover.let { if(it != null && it != "") it.toDouble() else 0.0 }
                    val cost = entity.cost.let { if(it != null && it != "") it.toDouble() else 0.0 }
                    val profit = turnover - cost
                    holder.moneyView.text = MoneyFormatter.format(profit)
                    holder.billView.text = entity.turnover
                    holder.numView.text = entity.cost
                    holder.discountView.text = if (turnover == 0.0) "0.00" else MoneyFormatter.format(profit * 100 / turnover)
                }

                // Unlike the profit branch, position 2 here uses colorBrown, so the three leading
                // rows all differ.
                val colorId = when(position) {
                    0 -> R.color.colorEnd7
                    1 -> R.color.color46
                    2 -> R.color.colorBrown
                    else -> R.color.colorPrimaryDark
                }
                holder.nameView.setTextColor(ColorUtil.getColor(colorId, context))
                holder.moneyView.setTextColor(ColorUtil.getColor(colorId, context))
                holder.billView.setTextColor(ColorUtil.getColor(colorId, context))
                holder.numView.setTextColor(ColorUtil.getColor(colorId, context))
                holder.discountView.setTextColor(ColorUtil.getColor(colorId, context))
                holder.profitLabel.setTextColor(ColorUtil.getColor(colorId, context))
                holder.turnoverLabel.setTextColor(ColorUtil.getColor(colorId, context))
                holder.unitLabel.setTextColor(ColorUtil.getColor(colorId, context))
                holder.secondUnitLabel.setTextColor(ColorUtil.getColor(colorId, context))
                holder.costLabel.setTextColor(ColorUtil.getColor(colorId, context))
                holder.purchaseLabel.setTextColor(ColorUtil.getColor(colorId, context))
                holder.rateLabel.setTextColor(ColorUtil.getColor(colorId, context))
                holder.chainRateLabel.setTextColor(ColorUtil.getColor(colorId, context))
                holder.percentView.setTextColor(ColorUtil.getColor(colorId, context))
                holder.chainText.setTextColor(ColorUtil.getColor(colorId, context))

                // The qualified this@SaleListAdapter refers to the adapter, the same object that
                // this names in the profit branch.
                holder.itemLayout.setOnClickListener(GoodsClickListener(this@SaleListAdapter, entity, 1))
                // Background is set on itemLayout, the view bound to item_sale_store_view. Non-top
                // rows are reset to white so that recycled holders lose the gradient.
                val res = when(position) {
                    0 -> R.drawable.shape_gradient_vip1
                    1 -> R.drawable.shape_gradient_vip5
                    2 -> R.drawable.shape_gradient_vip6
                    else -> R.drawable.shape_corner_white
                }
                holder.itemLayout.setBackgroundResource(res)
            }
            else -> {
                holder as SortViewHolder
                // Sort rows show the entity strings as they are, with no parsing or formatting, so
                // null or empty values need no special case here.
                holder.nameView.text = entity.nickname
                holder.moneyView.text = entity.money
                holder.numView.text = entity.sold
                holder.discountView.text = entity.discount
                // Only the background follows the top-three rule in this branch; text colours stay
                // as the layout defines them.
                val res = when(position) {
                    0 -> R.drawable.shape_gradient_vip1
                    1 -> R.drawable.shape_gradient_vip5
                    2 -> R.drawable.shape_gradient_vip6
                    else -> R.drawable.shape_corner_white
                }
                holder.rootView.setBackgroundResource(res)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Branches on the type field, not on viewType, and the two always agree because
        // getItemViewType returns type.
        return when(type) {
            1, 2, 3 -> {
                SortViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sale_profit, parent, false))
            }
            4 -> {
                SaleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sale, parent, false))
            }
            else -> {
                // Any type outside 1 to 4 gets the sort layout, matching the else branch of
                // onBindViewHolder.
                SortViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sale_sort, parent, false))
            }
        }
    }

    /**
     * The listener field is typed by this interface, and its methods receive the GoodsEntity that
     * a row represents.
     */
    interface OnEntityActionListener {
        fun onEntityDetail(entity: GoodsEntity)
        fun onEntityClick(entity: GoodsEntity)
    }

    /**
     * Each lookup ends in !!, so inflating a layout that lacks any of these ids fails at once with
     * a NullPointerException when the holder is created.
     */
    class SaleViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val storeImage = view.findViewById<AppCompatImageView>(R.id.item_sale_store_img)!!
        val nameView = view.findViewById<TextView>(R.id.item_sale_store_name)!!
        val moneyView = view.findViewById<TextView>(R.id.item_sale_store_money)!!
        val billView = view.findViewById<DinTextView>(R.id.item_sale_store_bill)!!
        val numView = view.findViewById<DinTextView>(R.id.item_sale_store_num)!!
        val discountView = view.findViewById<DinTextView>(R.id.item_sale_store_discount)!!
        val itemLayout = view.findViewById<View>(R.id.item_sale_store_view)!!
        val profitLabel = view.findViewById<TextView>(R.id.item_sale_store_t1)!!
        val turnoverLabel = view.findViewById<TextView>(R.id.item_sale_store_t2)!!
        val unitLabel = view.findViewById<TextView>(R.id.item_sale_store_t3)!!
        val secondUnitLabel = view.findViewById<TextView>(R.id.item_sale_store_t4)!!
        val costLabel = view.findViewById<TextView>(R.id.item_sale_store_t5)!!
        val purchaseLabel = view.findViewById<TextView>(R.id.item_sale_store_t6)!!
        val rateLabel = view.findViewById<TextView>(R.id.item_sale_store_t7)!!
        val detailsButton = view.findViewById<View>(R.id.item_sale_details)!!
        val chainLayout = view.findViewById<View>(R.id.item_sale_lianView)!!
        val chainText = view.findViewById<TextView>(R.id.item_sale_store_lian)!!
        val chainRateLabel = view.findViewById<TextView>(R.id.item_sale_store_t8)!!
        val percentView = view.findViewById<TextView>(R.id.item_sale_store_t9)!!
    }

    /**
     * Both the profit and sort layouts are wrapped by this holder, so each of them must contain
     * every id looked up below.
     */
    class SortViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The init block runs before the properties below because Kotlin runs initializers in
         * declaration order, so a missing image id fails first.
         */
        init {
            // The layout must contain the store image even though this holder does not use it
            view.findViewById<AppCompatImageView>(R.id.item_sale_store_img)!!
        }

        val rootView = view.findViewById<View>(R.id.item_sale_store_view)!!
        val nameView = view.findViewById<TextView>(R.id.item_sale_store_name)!!
        val moneyView = view.findViewById<TextView>(R.id.item_sale_store_money)!!
        val billView = view.findViewById<DinTextView>(R.id.item_sale_store_bill)!!
        val numView = view.findViewById<DinTextView>(R.id.item_sale_store_num)!!
        val discountView = view.findViewById<DinTextView>(R.id.item_sale_store_discount)!!
        val firstLabel = view.findViewById<TextView>(R.id.item_sale_store_t1)!!
        val profitLabel = view.findViewById<TextView>(R.id.item_sale_store_t2)!!
        val unitLabel = view.findViewById<TextView>(R.id.item_sale_store_t3)!!
        val turnoverLabel = view.findViewById<TextView>(R.id.item_sale_store_t4)!!
        val secondUnitLabel = view.findViewById<TextView>(R.id.item_sale_store_t5)!!
        val costLabel = view.findViewById<TextView>(R.id.item_sale_store_t6)!!
        val rateLabel = view.findViewById<TextView>(R.id.item_sale_store_t7)!!
        val percentView = view.findViewById<TextView>(R.id.item_sale_store_t9)!!
    }

}
