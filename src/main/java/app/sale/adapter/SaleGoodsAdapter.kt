/*
 * Binds a list of sales-ranking entries to a RecyclerView, choosing the row layout and the fields
 * shown from `viewMode`. Modes 3 and 5 inflate the store-style card (`item_sale`), and every other
 * mode inflates the compact `item_sale_sort` row. `getItemViewType` returns `viewMode`, so
 * RecyclerView only hands `onBindViewHolder` holders built for the current mode, which keeps its
 * casts valid. Mode 5 shows per-store totals with a joint rate, mode 3 shows per-goods rows with
 * an image, a price and an expandable color/size list, and the sort modes show one name plus
 * totals. Positions 0 to 2 get highlight colors and gradient backgrounds.
 */
package app.sale.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callback.DispatchClickListener
import app.request.GoodsUtils
import app.sale.listeners.SaleGoodsActionListener
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.ActionClickListener2
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.views.DinTextView
import graphics.ColorUtil
import org.xutils.x
import app.util.AppPrefs
import app.util.AppState
import app.util.MoneyFormatter
import unnamed.CommonUtils

/**
 * Takes a `FragmentActivity` for inflating, resources and colors, plus a listener; rows are
 * redrawn only after the caller changes `items`, `viewMode` or `isToday` and notifies the adapter.
 */
class SaleGoodsAdapter(
    activity: FragmentActivity,
    listener: SaleGoodsActionListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Kept as a plain `Activity` and passed to `LayoutInflater`, `getString`, `ColorUtil.getColor`
     * and the nested size adapter.
     */
    val activity: Activity = activity
    val listener: OnSaleActionListener = listener

    /**
     * Selects both the layout and the binding branch: 3 and 5 use the store card, -1, 1 and 2 use
     * the sort row with a mode-specific name, and any other value uses the sort row with the
     * nickname.
     */
    var viewMode = 1
    /**
     * Only switches a label's text, to "今日销售" when true and to "总金额" or "实收金额" when false.
     */
    var isToday = false
    /**
     * Read by `getItemCount` and indexed directly by position in `onBindViewHolder`; an empty list
     * yields no rows.
     */
    var items = ArrayList<GoodsEntity>()

    /**
     * Chooses the layout from `viewMode` rather than from `viewType`. This gives the same result
     * because `getItemViewType` returns `viewMode`.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewMode) {
            3, 5 -> {
                StoreViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_sale, parent, false))
            }
            1, 2 -> {
                SortViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_sale_sort, parent, false))
            }
            else -> {
                SortViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_sale_sort, parent, false))
            }
        }
    }

    /**
     * Every row shares one type per mode. Changing `viewMode` therefore gives a new type, and
     * holders of the old layout are not rebound under the new mode's cast.
     */
    override fun getItemViewType(position: Int): Int {
        return viewMode
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The branches must match `onCreateViewHolder`: modes 3 and 5 cast to `StoreViewHolder`, and
     * every other mode casts to `SortViewHolder`.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = items[position]

        when (viewMode) {
            -1, 1, 2 -> {
                holder as SortViewHolder
                // Mode 1 names the row by category and mode 2 by brand. Mode -1 joins `cyear` with
                // the season label translated by `AppPrefs`, and `season!!` throws if the season
                // is null in that mode.
                holder.nameView.text = when (viewMode) {
                    1 -> data.sortname
                    2 -> data.brandname
                    else -> "${data.cyear}${AppPrefs.translateSeasonLabels(data.season!!)}"
                }
                holder.moneyView.text = data.money
                // Divides money by `rpval` when `rpval` is present and nonzero. For example, money
                // "80" and `rpval` "100" give 0.8, which is passed to `formatDecimal`. A null or
                // zero `rpval` shows "0.00" and avoids dividing by zero.
                holder.discountView.text = if (data.rpval != null && data.rpval!!.toDouble() != 0.0) {
                    MoneyFormatter.formatDecimal(
                        data.money!!.toDouble() / data.rpval!!.toDouble()
                    )
                } else {
                    "0.00"
                }
                holder.soldView.text = data.sold
                holder.totalLabel.text = if (isToday) "今日销售" else "总金额"
                // Tag 0 is passed with the adapter, entry and position; the store card's details
                // button passes tag 1 to the same listener class.
                holder.rootView.setOnClickListener(GoodsClickListener(this, data, position, 0))
                // Positions 0, 1 and 2 get highlight text colors (1 and 2 share `color46` here),
                // and every later row uses `colorPrimaryDark`. All nine text views are recolored
                // on every bind, so a recycled holder never keeps a highlight from its previous
                // position.
                val color = when (position) {
                    1, 2 -> R.color.color46
                    0 -> R.color.colorEnd7
                    else -> R.color.colorPrimaryDark
                }
                holder.nameView.setTextColor(ColorUtil.getColor(color, activity))
                holder.moneyView.setTextColor(ColorUtil.getColor(color, activity))
                holder.soldView.setTextColor(ColorUtil.getColor(color, activity))
                holder.discountView.setTextColor(ColorUtil.getColor(color, activity))
                holder.totalLabel.setTextColor(ColorUtil.getColor(color, activity))
                holder.label1View.setTextColor(ColorUtil.getColor(color, activity))
                holder.label2View.setTextColor(ColorUtil.getColor(color, activity))
                holder.label3View.setTextColor(ColorUtil.getColor(color, activity))
                holder.label4View.setTextColor(ColorUtil.getColor(color, activity))
                // Uses the same position ranking as the colors: the first three rows get gradient
                // backgrounds and the rest a white rounded shape. The background is reset on every
                // bind for recycled holders.
                val bg = when (position) {
                    1 -> R.drawable.shape_gradient_vip5
                    2 -> R.drawable.shape_gradient_vip6
                    0 -> R.drawable.shape_gradient_vip1
                    else -> R.drawable.shape_corner_white
                }
                holder.rootView.setBackgroundResource(bg)
            }
            // Store card branch. Mode 5 lists stores, and mode 3 lists goods with an image and a
            // size breakdown.
            3, 5 -> {
                holder as StoreViewHolder
                holder.label2View.text = if (isToday) "今日销售" else "实收金额"
                holder.detailsView.visibility =
                    if (viewMode == 4) View.VISIBLE else View.GONE
                holder.lianView.visibility =
                    if (viewMode == 4) View.VISIBLE else View.GONE
                holder.clickView.setOnClickListener(GoodsPositionClickListener(this, data, position, 0))
                // In mode 5, the joint rate is the result of `GoodsUtils.product` on the sold
                // count divided by the bill count. When `bill` is 0, formatted 0.0 is shown
                // instead of dividing.
                if (viewMode == 5) {
                    // 连带率计算显示
                    holder.lianTextView.text = MoneyFormatter.formatDecimal(
                        if (data.bill != 0) GoodsUtils.product(
                            data.sold!!.toInt().toDouble(),
                            data.sold!!.toInt().toDouble(),
                            data.sold!!.toInt().toDouble(),
                            1.0
                        ) / (data.bill!!.toDouble() * 1.0) else 0.0
                    )
                    // Store rows have no picture, so the image is hidden. The image is explicitly
                    // made visible again in mode 3.
                    holder.storeImage.visibility = View.GONE
                    holder.storeNameView.text = data.stname
                    holder.storeMoneyView.text = data.money
                    holder.billCountView.text = data.bill.toString()
                    holder.soldCountView.text = data.sold
                    holder.discountTextView.text = data.discount
                    // A null stock is shown as "0".
                    holder.stockTextView.text = (data.stock ?: "0")
                    holder.label3View.text = activity.getString(R.string.dan)
                    holder.label4View.text = activity.getString(R.string.allBillNum)
                    holder.label7View.text = activity.getString(R.string.avgDiscount)
                    // Tag 1 distinguishes the details button from the whole-card click, which uses
                    // tag 0.
                    holder.detailsView.setOnClickListener(GoodsClickListener(this, data, position, 1))
                    // Set after the mode checks above, so in mode 5 the details and joint-rate
                    // views always end up visible.
                    holder.detailsView.visibility = View.VISIBLE
                    holder.lianView.visibility = View.VISIBLE

                } else {
                    // Goods rows (mode 3): show stock, hide the joint rate and details, and make
                    // the image visible. The values are set explicitly because a holder may have
                    // been bound earlier with other visibility.
                    holder.stockView.visibility = View.VISIBLE
                    holder.lianView.visibility = View.GONE
                    holder.detailsView.visibility = View.GONE

                    holder.storeImage.visibility = View.VISIBLE
                    // The image URL is requested at 200 by 200 for the entry and bound with the
                    // small-thumbnail options from `AppPrefs`.
                    x.image().bind(
                        holder.storeImage, CommonUtils.getImageUrl(data, 200, 200),
                        AppPrefs.smallThumbOptions
                    )
                    // Tapping the image passes the entry, the adapter and this holder with tag 7.
                    holder.storeImage.setOnClickListener(
                        ActionClickListener2(
                            data,
                            this,
                            holder,
                            7
                        )
                    )
                    holder.storeNameView.setTextColor(ColorUtil.getColor(R.color.selector_blue_light, activity))
                    // The goods code acts as a link; tapping it dispatches this row's position
                    // with tag 6 back to the adapter.
                    holder.storeNameView.setOnClickListener(
                        DispatchClickListener(
                            position,
                            6,
                            this
                        )
                    )
                    holder.storeNameView.text = data.commcode
                    holder.storeMoneyView.text = data.money
                    holder.soldCountView.text = data.sold
                    holder.discountTextView.text = data.discount
                    // Shows `retailprice` when the current user has the "PriceA" section price,
                    // and `retailpriceb` otherwise.
                    if (CommonUtils.hasSectionPrice(AppState.currentUser, "PriceA")) {
                        holder.billCountView.text = data.retailprice
                    } else {
                        holder.billCountView.text = data.retailpriceb
                    }
                    holder.label3View.text = activity.getString(R.string.yuan)
                    holder.label4View.text = activity.getString(R.string.rePrice)
                    holder.label7View.text = activity.getString(R.string.discount)
                    holder.stockTextView.text = (data.stock ?: "0")
                    holder.label11View.text = "件"

                    holder.label10View.text = "当前库存"
                    // The nested list's layout manager and `ColorSizeAdapter` are created only
                    // once per holder. Later binds reuse them and just swap the sizes.
                    val recyclerView = holder.hiddenRecycler
                    if (recyclerView.adapter == null) {
                        recyclerView.layoutManager = LinearLayoutManager(
                            activity,
                            LinearLayoutManager.VERTICAL,
                            false
                        )
                        recyclerView.adapter = ColorSizeAdapter(activity)
                    }
                    // The size breakdown expands only when the entry has `item` data and is marked
                    // selected. Otherwise it is hidden, so a recycled holder does not show another
                    // row's sizes.
                    if (data.item != null && data.isSelect) {
                        holder.hiddenView.visibility = View.VISIBLE
                        val sizeAdapter = recyclerView.adapter as ColorSizeAdapter
                        sizeAdapter.sizes = data.item ?: ArrayList()
                        (recyclerView.adapter as ColorSizeAdapter).notifyDataSetChanged()
                    } else {
                        holder.hiddenView.visibility = View.GONE
                    }
                }
                // The ranking colors here differ from the sort row: position 2 uses `colorBrown`.
                // All 15 text views are recolored on every bind.
                val color = when (position) {
                    1 -> R.color.color46
                    2 -> R.color.colorBrown
                    0 -> R.color.colorEnd7
                    else -> R.color.colorPrimaryDark
                }
                holder.storeMoneyView.setTextColor(ColorUtil.getColor(color, activity))
                holder.soldCountView.setTextColor(ColorUtil.getColor(color, activity))
                holder.billCountView.setTextColor(ColorUtil.getColor(color, activity))
                holder.discountTextView.setTextColor(ColorUtil.getColor(color, activity))
                holder.label1View.setTextColor(ColorUtil.getColor(color, activity))
                holder.label2View.setTextColor(ColorUtil.getColor(color, activity))
                holder.label3View.setTextColor(ColorUtil.getColor(color, activity))
                holder.label4View.setTextColor(ColorUtil.getColor(color, activity))
                holder.label5View.setTextColor(ColorUtil.getColor(color, activity))
                holder.label6View.setTextColor(ColorUtil.getColor(color, activity))
                holder.label7View.setTextColor(ColorUtil.getColor(color, activity))
                holder.label8View.setTextColor(ColorUtil.getColor(color, activity))
                holder.label10View.setTextColor(ColorUtil.getColor(color, activity))
                holder.label11View.setTextColor(ColorUtil.getColor(color, activity))
                holder.lianTextView.setTextColor(ColorUtil.getColor(color, activity))
                // The background is applied to the clickable card view, not to the holder's root.
                val bg = when (position) {
                    1 -> R.drawable.shape_gradient_vip5
                    2 -> R.drawable.shape_gradient_vip6
                    0 -> R.drawable.shape_gradient_vip1
                    else -> R.drawable.shape_corner_white
                }
                holder.clickView.setBackgroundResource(bg)
            }
            else -> {
                // Any mode other than -1, 1, 2, 3 and 5 shows the nickname with money, sold count
                // and discount. It passes tag 1 to the position click listener, where the store
                // card passes 0.
                holder as SortViewHolder
                holder.nameView.text = data.nickname
                holder.moneyView.text = data.money
                holder.soldView.text = data.sold
                holder.discountView.text = data.discount
                holder.rootView.setOnClickListener(GoodsPositionClickListener(this, data, position, 1))
                val bg = when (position) {
                    1 -> R.drawable.shape_gradient_vip5
                    2 -> R.drawable.shape_gradient_vip6
                    0 -> R.drawable.shape_gradient_vip1
                    else -> R.drawable.shape_corner_white
                }
                holder.rootView.setBackgroundResource(bg)
            }
        }
    }

    /**
     * Caches the views of `item_sale_sort`. `onBindViewHolder` fills the name and value views and
     * recolors the label views by position.
     */
    class SortViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById(R.id.item_sale_sort_name)
        val soldView: TextView = view.findViewById(R.id.item_sale_sort_num)
        val moneyView: TextView = view.findViewById(R.id.item_sale_sort_money)
        val discountView: TextView = view.findViewById(R.id.item_sale_sort_discount)
        val totalLabel: TextView = view.findViewById(R.id.item_sale_sort_t1)
        val label1View: TextView = view.findViewById(R.id.item_sale_sort_t2)
        val label2View: TextView = view.findViewById(R.id.item_sale_sort_t3)
        val label3View: TextView = view.findViewById(R.id.item_sale_sort_t4)
        val label4View: TextView = view.findViewById(R.id.item_sale_sort_t5)

        val rootView: View = view.findViewById(R.id.item_sale_sort_view)

        init {
            view.findViewById<View>(R.id.item_sale_sort_details)!!
        }
    }

    /**
     * Caches the views of `item_sale`, including the nested size list and its container. It serves
     * both store rows (mode 5) and goods rows (mode 3), which relabel the same views.
     */
    class StoreViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        // 图片
        val storeImage: AppCompatImageView = view.findViewById(R.id.item_sale_store_img)

        // 名称
        val storeNameView: TextView = view.findViewById(R.id.item_sale_store_name)

        // 销售金额
        val storeMoneyView: TextView = view.findViewById(R.id.item_sale_store_money)

        val billCountView: DinTextView = view.findViewById(R.id.item_sale_store_bill)

        val soldCountView: DinTextView = view.findViewById(R.id.item_sale_store_num)

        // 平均折扣
        val discountTextView: DinTextView = view.findViewById(R.id.item_sale_store_discount)

        val clickView: View = view.findViewById(R.id.item_sale_store_view)

        val label1View: TextView = view.findViewById(R.id.item_sale_store_t1)

        val label2View: TextView = view.findViewById(R.id.item_sale_store_t2)

        val label3View: TextView = view.findViewById(R.id.item_sale_store_t3)

        val label4View: TextView = view.findViewById(R.id.item_sale_store_t4)

        val label5View: TextView = view.findViewById(R.id.item_sale_store_t5)

        val label6View: TextView = view.findViewById(R.id.item_sale_store_t6)

        val label7View: TextView = view.findViewById(R.id.item_sale_store_t7)

        val detailsView: View = view.findViewById(R.id.item_sale_details)

        val lianView: View = view.findViewById(R.id.item_sale_lianView)

        val lianTextView: TextView = view.findViewById(R.id.item_sale_store_lian)

        val label8View: TextView = view.findViewById(R.id.item_sale_store_t8)

        val hiddenView: View = view.findViewById(R.id.item_sale_sort_hiddenView)

        val hiddenRecycler: RecyclerView = view.findViewById(R.id.item_sale_sort_hiddenRv)

        val label10View: TextView = view.findViewById(R.id.item_sale_store_t10)

        val label11View: TextView = view.findViewById(R.id.item_sale_store_t11)

        val stockTextView: TextView = view.findViewById(R.id.item_sale_store_stockTv)

        val stockView: View = view.findViewById(R.id.item_sale_store_stockView)
    }

    /**
     * Declares three callbacks: one takes a mode, one takes an entry with its position, and one
     * takes an entry alone. None of them is called directly in this adapter; the click listeners
     * receive the adapter itself.
     */
    interface OnSaleActionListener {
        fun onModeChanged(mode: Int)

        fun onDetailsClick(data: GoodsEntity, position: Int)

        fun onItemClick(data: GoodsEntity)
    }

}
