/*
 * Shows one goods record as a sectioned RecyclerView list: a base-info row, a price row, one row
 * per color/size entry in goods.item, a details row, an other-stock row and a supplier row holding
 * a nested list. getItemCount and getItemViewType derive the row layout from goods.item.
 * onBindViewHolder reads the same adapter fields plus AppState.currentUser to pick the values and
 * labels for each row. Clicks go to listener objects built with this adapter, and a supplier pick
 * is passed back through StockCallback.onSupplierSelected.
 */
package goods.stock

import unnamed.CommonUtils
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.ActionClickListener3
import unnamed.ClickListener
import unnamed.OnClickDispatcher
import cn.nornefen.yunsung.activity.adapter.ClickDispatcher2
import cn.nornefen.yunsung.activity.base.IndexCallback
import cn.nornefen.yunsung.entity.ColorSize
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.OtherStock
import cn.nornefen.yunsung.entity.SupplierEntity

import graphics.ColorUtil

import org.xutils.db.table.AppHelpers
import org.xutils.x

import app.util.AppPrefs
import app.util.AppState

/**
 * aty inflates every row, resolves the stock text color and hosts the nested supplier list.
 * callback only receives supplier picks from within this class.
 */
class GoodsStockAdapter(private val aty: Activity, val callback: StockCallback) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** The screen showing the list (ClickDispatcher2 23 zooms the goods image from it). */
    val activity: Activity get() = aty

    /**
     * While null the list has no rows. Once set, item must be non-null, because the row count, the
     * view types and the binding all dereference it with !!. These are plain properties with no
     * setter logic, so a caller that changes them must notify the adapter itself.
     */
    var goods: GoodsEntity? = null
    /**
     * Read at click time by the supplier row's IndexCallback, so a pick indexes whatever list is
     * held here at that moment.
     */
    var suppliers: ArrayList<SupplierEntity> = ArrayList()
    /**
     * Only shown inside the "库存信息(总:%s)" text that every color/size row binds.
     */
    var summary: String = "0"
    /**
     * May stay null; the other-stock row then shows empty strings.
     */
    var otherStock: OtherStock? = null


    /**
     * Five fixed rows plus one per color/size entry. For example, with 3 entries there are 8 rows:
     * 0 and 1, then 2–4 for the entries, then 5, 6 and 7.
     */
    override fun getItemCount(): Int {
        return goods?.let {
            5 + it.item!!.size
        } ?: 0
    }


    // Rows: base info, prices, one row per color/size, details, other stock, suppliers
    override fun getItemViewType(position: Int): Int {
        // The boundaries move with item.size. With 3 entries, position 4 is the last 0x24, 5 is
        // 0x25, 6 is 0x26 and 7 falls to 0x27.
        return goods?.let {
            when {
                position == 0 -> 0x22
                position == 1 -> 0x23
                position < 2 + it.item!!.size -> 0x24
                position == 2 + it.item!!.size -> 0x25
                position == 3 + it.item!!.size -> 0x26
                else                         -> 0x27
            }
        } ?: 0x21
    }


    /**
     * No branch matches 0x26, so the other-stock row gets FiveViewHolder through else, as does any
     * unexpected type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0x21 -> EmptyViewHolder(LayoutInflater.from(aty).inflate(R.layout.item_emp, parent, false))
            0x22 -> BaseViewHolder(LayoutInflater.from(aty).inflate(R.layout.item_goods_base, parent, false))
            0x23 -> TwoViewHolder(LayoutInflater.from(aty).inflate(R.layout.item_goods_two, parent, false))
            0x24 -> ThreeViewHolder(LayoutInflater.from(aty).inflate(R.layout.item_goods_three, parent, false))
            0x25 -> FourViewHolder(LayoutInflater.from(aty).inflate(R.layout.item_goods_four, parent, false))
            0x27 -> RvViewHolder(LayoutInflater.from(aty).inflate(R.layout.item_tv_rv, parent, false))
            else -> FiveViewHolder(LayoutInflater.from(aty).inflate(R.layout.item_good_five, parent, false))
        }
    }


    /**
     * The type is recomputed from the position, so goods must not change between layout and
     * binding without a notify. Otherwise a holder of one class could be cast as another.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = getItemViewType(position)
        // 0x21 only comes back when goods is null, which is also the only case where the !! below
        // would throw.
        if (type != 0x21) {
            val gdd = goods!!
            when (type) {
                0x22 -> {
                    val tHolder = holder as BaseViewHolder
                    tHolder.code.text = gdd.commcode
                    tHolder.name.text = gdd.commname
                    tHolder.recode.text = gdd.rawcode
                    tHolder.tag.text = gdd.tag
                    // Only users whose supplier flag equals 1 see the real supplier name; everyone
                    // else sees a fixed label.
                    tHolder.supplier.text = when (AppState.currentUser!!.supplier) {
                        1    -> gdd.suppliername
                        else -> "默认供货商"
                    }
                    // The attachment base URL and the image path are joined without a separator.
                    // The result is passed to AppHelpers.thumbnailUrl with 100 before xUtils loads
                    // it into the image view.
                    x.image().bind(
                        tHolder.image, AppHelpers.thumbnailUrl(100, String.format(
                            "%s%s", AppState.currentUser!!.attachmentUrl, gdd.image
                        )), AppPrefs.smallThumbOptions
                    )
                    // A disabled view does not deliver clicks, so the listener set next does
                    // nothing while image is an empty string.
                    tHolder.image.isEnabled = gdd.image != ""
                    tHolder.image.setOnClickListener(
                        ClickDispatcher2(23, this, holder)
                    )
                }
                0x23 -> {
                    val tHolder = holder as TwoViewHolder
                    // Cost is masked as "0.00" unless the user's cost flag is 1.
                    tHolder.cost.text = when (AppState.currentUser!!.cost) {
                        1    -> gdd.cost
                        else -> "0.00"
                    }
                    // For companyType 2 this row shows retailpriceb under the title 批发价. Row 0x25
                    // then shows retailprice as 零售价. For any other type the two prices swap rows.
                    tHolder.price.text = when (AppState.currentUser!!.companyType) {
                        2    -> gdd.retailpriceb
                        else -> gdd.retailprice
                    }
                    tHolder.priceTitle.text = when (AppState.currentUser!!.companyType) {
                        2    -> "批发价"
                        else -> "零售价"
                    }
                    // season must be non-null or the !! throws during binding.
                    tHolder.season.text = AppPrefs.translateSeasonKey(gdd.season!!)
                    tHolder.sort.text = gdd.topsort
                    tHolder.year.text = gdd.cyear.toString()
                    tHolder.brand.text = gdd.brandname
                }
                0x24 -> {
                    // The row position is offset by the two fixed rows above it, so position 2
                    // binds item[0].
                    val gdi = gdd.item!![position - 2]
                    with(holder as ThreeViewHolder) {
                        // The header views are visible only on the first entry row, so a recycled
                        // holder must reset them on every bind.
                        if (position == 2) {
                            head.visibility = View.VISIBLE
                            headSecond.visibility = View.VISIBLE
                        } else {
                            head.visibility = View.GONE
                            headSecond.visibility = View.GONE
                        }
                        colorSize.text = String.format("%s/%s", gdi.colorname, gdi.sizename)
                        sold.text = gdi.sold
                        way.text = gdi.trans

                        stock.run {
                            text = gdi.stock
                            setTextColor(ColorUtil.getColor(R.color.selector_blue_light, aty))
                        }

                        // The divider is hidden on the last entry row. With 3 entries that is
                        // position 4, which equals 1 + 3.
                        divider.visibility = if (position == 1 + gdd.item!!.size) View.GONE else View.VISIBLE
                        colorView.setOnClickListener(
                            ActionClickListener3(25, this@GoodsStockAdapter, gdi)
                        )

                        stStock.run {
                            setOnClickListener(
                                OnClickDispatcher(21, this@GoodsStockAdapter)
                            )
                            // stStock is visible only for company users. shareStock below is
                            // visible only for non-company users who also pass the
                            // CommonUtils.containsSplit check on "737".
                            visibility = if (AppState.currentUser!!.isCompany) View.VISIBLE else View.GONE
                        }

                        stockAll.text = String.format("库存信息(总:%s)", summary)

                        shareStock.run {
                            visibility = if (!AppState.currentUser!!.isCompany && CommonUtils.containsSplit(AppState.currentUser, "737")) View.VISIBLE else View.GONE
                            setOnClickListener(
                                ClickListener(20, this@GoodsStockAdapter)
                            )
                        }
                    }
                }
                0x25 -> {
                    val tHolder = holder as FourViewHolder
                    tHolder.subSort.text = gdd.subsort
                    tHolder.secSort.text = gdd.secsort
                    tHolder.bPrice.text = when (AppState.currentUser!!.companyType) {
                        2    -> gdd.retailprice
                        else -> gdd.retailpriceb
                    }
                    tHolder.bPriceTitle.text = when (AppState.currentUser!!.companyType) {
                        2    -> "零售价"
                        else -> "B价"
                    }
                    // gender must be non-null. Values other than "M" or "F" show 不限.
                    tHolder.sex.text = when (gdd.gender!!) {
                        "M"  -> "男"
                        "F"  -> "女"
                        else -> "不限"
                    }
                    tHolder.fabric.text = gdd.fabricname
                    tHolder.lining.text = gdd.liningname
                    tHolder.filter.text = gdd.fillername
                    tHolder.remark.text = gdd.remark
                    tHolder.percent.text = gdd.cmsrate
                    // Any status other than "Online" shows as 下架.
                    tHolder.status.text = when (gdd.status) {
                        "Online" -> "上架"
                        else     -> "下架"
                    }
                    // The eware value maps to three labels; anything other than "None" or "Online"
                    // counts as 线下.
                    tHolder.yieldCount.text = when (gdd.eware) {
                        "None"   -> "非云仓"
                        "Online" -> "线上"
                        else     -> "线下"
                    }
                }
                0x27 -> {
                    val tHolder = holder as RvViewHolder
                    // Each bind builds a new nested adapter and layout manager. The callback
                    // resolves the picked index against suppliers at click time and forwards that
                    // entity to callback.onSupplierSelected.
                    val adapter = SupplierListAdapter(aty, object : IndexCallback {
                        override fun setPosition(pos: Int) {
                            callback.onSupplierSelected(suppliers[pos])
                        }
                    })
                    tHolder.recyclerView.layoutManager = LinearLayoutManager(aty, LinearLayoutManager.VERTICAL, false)
                    tHolder.recyclerView.adapter = adapter
                    adapter.list = suppliers
                    adapter.notifyDataSetChanged()
                }
                else -> {
                    val tHolder = holder as FiveViewHolder
                    // The repair-bill count is always cleared, because nothing in this adapter
                    // supplies a value for it.
                    tHolder.repairBillCount.text = ""
                    tHolder.count.text = otherStock?.let { it.bills.toString() } ?: ""
                    tHolder.time.text = otherStock?.let { it.fstDate.toString() } ?: ""
                }
            }
        }
    }


    /**
     * Only used for type 0x21, which requires goods to be null, and then getItemCount is 0.
     */
    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: AppCompatImageView = itemView.findViewById(R.id.item_stock_base_img)
        val code : TextView = itemView.findViewById(R.id.item_stock_base_code)
        val name : TextView = itemView.findViewById(R.id.item_stock_base_name)
        val recode: TextView = itemView.findViewById(R.id.item_stock_base_recode)
        val supplier: TextView = itemView.findViewById(R.id.item_stock_base_supplier)
        val tag: TextView = itemView.findViewById(R.id.item_stock_base_tag)
    }

    class TwoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cost: TextView = itemView.findViewById(R.id.item_stock_two_cost)
        val price: TextView = itemView.findViewById(R.id.item_stock_two_price)
        val priceTitle: TextView = itemView.findViewById(R.id.item_stock_two_priceTitle)
        val year : TextView = itemView.findViewById(R.id.item_stock_two_year)
        val season: TextView = itemView.findViewById(R.id.item_stock_two_season)
        val sort : TextView = itemView.findViewById(R.id.item_stock_two_sort)
        val brand: TextView = itemView.findViewById(R.id.item_stock_two_brand)
    }

    /**
     * One holder per color/size row. Its header, stock and share controls are rebound on every
     * row.
     */
    class ThreeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val colorSize: TextView = itemView.findViewById(R.id.item_stock_three_cz)
        val sold: TextView = itemView.findViewById(R.id.item_stock_three_sold)
        val stock: TextView = itemView.findViewById(R.id.item_stock_three_stock)
        val way: TextView = itemView.findViewById(R.id.item_stock_three_way)
        val head: View = itemView.findViewById(R.id.item_stock_three_head)
        val headSecond: View = itemView.findViewById(R.id.item_stock_three_head1)
        val divider: View = itemView.findViewById(R.id.item_stock_three_diver)
        val colorView: View = itemView.findViewById(R.id.item_stock_three_cView)
        val stStock  : TextView = itemView.findViewById(R.id.item_stock_three_st_stock)
        val stockAll : TextView = itemView.findViewById(R.id.item_stock_three_stockAll)
        val shareStock : TextView = itemView.findViewById(R.id.item_stock_three_st_shareStock)
    }

    class FourViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val secSort: TextView = itemView.findViewById(R.id.item_stock_four_secSort)
        val subSort: TextView = itemView.findViewById(R.id.item_stock_four_subSort)
        val bPrice: TextView = itemView.findViewById(R.id.item_stock_four_bPrice)
        val bPriceTitle: TextView = itemView.findViewById(R.id.item_stock_four_bPriceTitle)
        val sex: TextView = itemView.findViewById(R.id.item_stock_four_sex)
        val fabric: TextView = itemView.findViewById(R.id.item_stock_four_fabric)
        val lining: TextView = itemView.findViewById(R.id.item_stock_four_lining)
        val filter: TextView = itemView.findViewById(R.id.item_stock_four_filter)
        val remark: TextView = itemView.findViewById(R.id.item_stock_four_remark)
        val status: TextView = itemView.findViewById(R.id.item_stock_four_status)
        val percent: TextView = itemView.findViewById(R.id.item_stock_four_percent)
        val yieldCount  : TextView = itemView.findViewById(R.id.item_stock_four_yc)
    }

    /**
     * Serves the other-stock row, reached through the else branches of both onCreateViewHolder and
     * onBindViewHolder.
     */
    class FiveViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val count     : TextView = itemView.findViewById(R.id.itm_goods_five_count)
        val time      : TextView = itemView.findViewById(R.id.itm_goods_five_time)
        val repairBillCount   : TextView = itemView.findViewById(R.id.itm_goods_five_repairBillCount)
    }

    class RvViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val recyclerView: RecyclerView = itemView.findViewById(R.id.item_tv_rv_rv)
    }


    /**
     * This class itself calls only onSupplierSelected. The click objects built in onBindViewHolder
     * receive the adapter, whose callback property is public.
     */
    interface StockCallback {
        fun onAddClick()

        fun onColorSizeClick(item: ColorSize)

        fun onRefresh()

        fun onSupplierSelected(item: SupplierEntity)
    }
}
