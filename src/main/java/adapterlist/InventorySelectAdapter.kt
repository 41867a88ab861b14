/*
 * Builds the rows of a filter panel, where each row holds a titled three-column grid whose inner
 * adapter is chosen by tabType and by row position. This adapter keeps, for every section, the
 * option list, a zero-based page counter and, for most sections, a reported total. These public
 * fields are read only while binding, so changes to them appear only after a rebind. Each inner
 * adapter gets a callback object that carries this adapter and the row position. Each row's more
 * label gets a SectionMoreClickListener tagged with its section, so taps flow back through these
 * objects to the listener. The goods-status row shows three buttons instead of a grid, and their
 * selection mirrors statusFilter.
 */
package adapterlist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.ClickDispatcher
import cn.nornefen.yunsung.activity.base.IndexCallback
import cn.nornefen.yunsung.entity.Brand
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.SortEntity
import cn.nornefen.yunsung.entity.StringItem
import app.inventory.listeners.ScaleThreeSelectionListener

/**
 * 文件：InventorySelectAdapter.kt
 * 描述：选择框适配器
 *
 */
class InventorySelectAdapter(val context: Context, listener: ScaleThreeSelectionListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  /** Receives the section toggles and "more" taps (see ScaleThreeSectionCallbacks.kt). */
  val callback: ScaleThreeSelectionListener = listener

  /** Told (setPosition) after a goods-status tab changes; the listener copies statusFilter to the screen. */
  var baseActivity: IndexCallback? = listener

  /**
   * Goods for the single goods-list row; getItemCount returns 0 when tabType is 33, so this list
   * appears only when tabType is 35, 370 or 81.
   */
  val goodsList: ArrayList<GoodsEntity> = ArrayList()
  /**
   * Year options; no year total is kept, so in the all-sections layout the size of this list alone
   * decides whether the more label shows.
   */
  val yearList: ArrayList<StringItem> = ArrayList()
  val seasonList: ArrayList<StringItem> = ArrayList()
  /**
   * Each list here is handed to a new inner adapter every time its row is bound.
   */
  val brandList: ArrayList<Brand> = ArrayList()
  val level1List: ArrayList<SortEntity> = ArrayList()
  val level2List: ArrayList<SortEntity> = ArrayList()
  val level3List: ArrayList<SortEntity> = ArrayList()

  // 34 shows all filter sections, 82..87 show a single section, 33/35/370/81 show the goods list
  var tabType: Int = 34
  /**
   * Zero-based page counters, one per section. The more label appears once the count reaches 20 *
   * (page + 1): page 0 needs 20 items and page 2 needs 60.
   */
  var yearPage: Int = 0
  var seasonPage: Int = 0
  var brandPage: Int = 0
  var goodsPage: Int = 0
  var level1Page: Int = 0
  var level2Page: Int = 0
  var level3Page: Int = 0
  /**
   * Selects the status buttons in row 6. When it equals "Single", the all-sections layout shrinks
   * to the year row alone.
   */
  var statusFilter: String = "OnLine"

  /**
   * Reported totals, read only by the all-sections layout for its more label. For example,
   * brandTotal 45 with brandPage 1 gives 45 >= 40, so the label shows; with brandPage 2 the
   * threshold is 60 and the label is hidden.
   */
  var brandTotal: Int = 0
  var seasonTotal: Int = 0
  var level1Total: Int = 0
  var level2Total: Int = 0
  var level3Total: Int = 0

  /**
   * Every row uses the same layout and one view type, so any holder can be rebound to any section.
   */
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return InventorySelectViewHolder(LayoutInflater.from(context).inflate(R.layout.item_inventoryselect, parent, false))
  }

  /**
   * Binding rebuilds the row from the adapter's fields: each call makes a new three-column layout
   * manager and a new inner adapter.
   */
  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val viewHolder = holder as InventorySelectViewHolder
    val layoutManager = GridLayoutManager(context, 3)
    viewHolder.recyclerView.layoutManager = layoutManager
    // A recycled holder may have been the status row or had its more label shown, so the shared
    // visibilities are reset before the section sets its own.
    viewHolder.recyclerView.visibility = View.VISIBLE
    viewHolder.scaleView.visibility = View.GONE
    viewHolder.moreView.visibility = View.GONE
    viewHolder.contentView.visibility = View.VISIBLE
    viewHolder.listContainer.visibility = View.VISIBLE
    // In this layout the position picks the section: 0 year, 1 season, 2 brand, 3 to 5 the
    // category levels, 6 goods status.
    if (tabType == 34) {
      when (position) {
        0 -> {
          viewHolder.emptyView.visibility = View.GONE
          viewHolder.scaleView.visibility = View.GONE
          // The empty text is set here, but the empty view stays hidden for the year row.
          viewHolder.emptyView.text = "未选择年"
          viewHolder.titleView.text = "年"

          // This layout uses the Select callbacks and the single-section branch uses the Refresh
          // callbacks; both receive this adapter and the row position.
          val stringItemAdapter = StringItemAdapter(context, YearSelectCallback(this, position))
          viewHolder.recyclerView.adapter = stringItemAdapter
          stringItemAdapter.items = yearList
          stringItemAdapter.notifyDataSetChanged()
          // Year is measured by what it has loaded rather than by a total: 20 years at yearPage 0
          // show the more label, and 19 hide it.
          viewHolder.moreView.visibility = if (stringItemAdapter.itemCount >= 20 * (yearPage + 1)) View.VISIBLE else View.GONE
          viewHolder.moreView.setOnClickListener(SectionMoreClickListener(this, SectionMoreClickListener.YEAR))
        }
        1 -> {
          viewHolder.scaleView.visibility = View.GONE
          viewHolder.titleView.text = "季节"
          viewHolder.emptyView.visibility = View.GONE

          val stringSelectAdapter = StringSelectAdapter(context, SeasonSelectCallback(this, position))
          viewHolder.recyclerView.adapter = stringSelectAdapter
          stringSelectAdapter.listData = seasonList
          stringSelectAdapter.notifyDataSetChanged()
          // Season is measured by seasonTotal, so the label can show even when seasonList holds
          // fewer items than the threshold.
          viewHolder.moreView.visibility = if (seasonTotal >= 20 * (seasonPage + 1)) View.VISIBLE else View.GONE
          viewHolder.moreView.setOnClickListener(SectionMoreClickListener(this, SectionMoreClickListener.SEASON))
        }
        2 -> {
          viewHolder.scaleView.visibility = View.GONE
          viewHolder.emptyView.visibility = View.GONE
          viewHolder.titleView.text = "品牌"

          // The old adapter is detached before the brand adapter is attached.
          viewHolder.recyclerView.adapter = null
          val brandSelectAdapter = BrandSelectAdapter(context, BrandSelectCallback(this, position))
          viewHolder.recyclerView.adapter = brandSelectAdapter
          brandSelectAdapter.brands = brandList
          brandSelectAdapter.notifyDataSetChanged()

          viewHolder.moreView.visibility = if (brandTotal >= 20 * (brandPage + 1)) View.VISIBLE else View.GONE
          viewHolder.moreView.setOnClickListener(SectionMoreClickListener(this, SectionMoreClickListener.BRAND))
        }
        3 -> {
          viewHolder.scaleView.visibility = View.GONE
          viewHolder.emptyView.visibility = View.GONE
          viewHolder.titleView.text = "一级种类"

          // Each category level has its own callback type, so a pick is reported for the matching
          // level.
          val categorySelectAdapter = SortEntityAdapter(context, Category1SelectCallback(this, position))
          viewHolder.recyclerView.adapter = categorySelectAdapter
          categorySelectAdapter.items = level1List
          categorySelectAdapter.notifyDataSetChanged()

          viewHolder.moreView.visibility = if (level1Total >= 20 * (level1Page + 1)) View.VISIBLE else View.GONE
          viewHolder.moreView.setOnClickListener(SectionMoreClickListener(this, SectionMoreClickListener.TOP))
        }
        4 -> {
          viewHolder.emptyView.visibility = View.GONE
          viewHolder.scaleView.visibility = View.GONE
          viewHolder.titleView.text = "二级种类"

          val sort2SelectAdapter = SortEntityAdapter(context, Category2SelectCallback(this, position))
          viewHolder.recyclerView.adapter = sort2SelectAdapter
          sort2SelectAdapter.items = level2List
          sort2SelectAdapter.notifyDataSetChanged()

          viewHolder.moreView.visibility = if (level2Total >= 20 * (level2Page + 1)) View.VISIBLE else View.GONE
          viewHolder.moreView.setOnClickListener(SectionMoreClickListener(this, SectionMoreClickListener.SEC))
        }
        5 -> {
          viewHolder.emptyView.visibility = View.GONE
          viewHolder.scaleView.visibility = View.GONE
          viewHolder.titleView.text = "三级种类"

          val sort3SelectAdapter = SortEntityAdapter(context, Category3SelectCallback(this, position))
          viewHolder.recyclerView.adapter = sort3SelectAdapter
          sort3SelectAdapter.items = level3List
          sort3SelectAdapter.notifyDataSetChanged()

          viewHolder.moreView.visibility = if (level3Total >= 20 * (level3Page + 1)) View.VISIBLE else View.GONE
          viewHolder.moreView.setOnClickListener(SectionMoreClickListener(this, SectionMoreClickListener.SUB))
        }
        6 -> {
          // The status row shows the three-button panel and hides both the grid container and the
          // more label.
          viewHolder.scaleView.visibility = View.VISIBLE
          viewHolder.listContainer.visibility = View.GONE
          viewHolder.moreView.visibility = View.GONE
          viewHolder.emptyView.visibility = View.GONE
          viewHolder.titleView.text = "商品状态"

          // All and online both use StatusTabClickListener, with tab 0 and tab 1. Offline goes
          // through ClickDispatcher with 3, and each button also gets this adapter and the holder.
          viewHolder.allButton.setOnClickListener(StatusTabClickListener(this, viewHolder, position, 0))
          viewHolder.offLineButton.setOnClickListener(ClickDispatcher(position, 3, this, viewHolder))
          viewHolder.onLineButton.setOnClickListener(StatusTabClickListener(this, viewHolder, position, 1))
          // The match is exact and case-sensitive, except online, which ignores case. A filter
          // value equal to none of these three strings leaves every button unselected.
          viewHolder.allButton.isSelected = statusFilter == "all"
          viewHolder.onLineButton.isSelected = statusFilter.equals("Online", ignoreCase = true)
          viewHolder.offLineButton.isSelected = statusFilter == "Offline"
        }
      }
    } else {
      // Here one section fills the single row, chosen by tabType rather than by position.
      when (tabType) {
        82 -> {
          viewHolder.titleView.text = "年"
          val stringItemAdapter = StringItemAdapter(context, YearRefreshCallback(this, position))
          viewHolder.recyclerView.adapter = stringItemAdapter
          stringItemAdapter.items = yearList
          stringItemAdapter.notifyDataSetChanged()
          // Unlike the all-sections layout, this compares the list size and never shows more for
          // an empty list: 40 years at yearPage 1 show the label, and 39 do not.
          viewHolder.moreView.visibility = if (stringItemAdapter.itemCount != 0 && 20 * (yearPage + 1) <= yearList.size) View.VISIBLE else View.GONE
          viewHolder.moreView.setOnClickListener(SectionMoreClickListener(this, SectionMoreClickListener.YEAR))
        }
        84 -> {
          viewHolder.titleView.text = "季节"
          val stringSelectAdapter = StringSelectAdapter(context, SeasonRefreshCallback(this, position))
          viewHolder.recyclerView.adapter = stringSelectAdapter
          stringSelectAdapter.listData = seasonList
          stringSelectAdapter.notifyDataSetChanged()
          viewHolder.moreView.visibility = if (stringSelectAdapter.itemCount != 0 && 20 * (seasonPage + 1) <= seasonList.size) View.VISIBLE else View.GONE
          viewHolder.moreView.setOnClickListener(SectionMoreClickListener(this, SectionMoreClickListener.SEASON))
        }
        83 -> {
          viewHolder.titleView.text = "品牌"
          val brandSelectAdapter = BrandSelectAdapter(context, BrandRefreshCallback(this, position))
          viewHolder.recyclerView.adapter = brandSelectAdapter
          brandSelectAdapter.brands = brandList
          brandSelectAdapter.notifyDataSetChanged()
          viewHolder.moreView.visibility = if (brandSelectAdapter.itemCount != 0 && 20 * (brandPage + 1) <= brandList.size) View.VISIBLE else View.GONE
          viewHolder.moreView.setOnClickListener(SectionMoreClickListener(this, SectionMoreClickListener.BRAND))
        }
        85 -> {
          viewHolder.scaleView.visibility = View.GONE
          viewHolder.titleView.text = "一级种类"
          val categorySelectAdapter = SortEntityAdapter(context, Category1RefreshCallback(this, position))
          viewHolder.recyclerView.adapter = categorySelectAdapter
          categorySelectAdapter.items = level1List
          categorySelectAdapter.notifyDataSetChanged()
          viewHolder.moreView.visibility = if (categorySelectAdapter.itemCount != 0 && 20 * (level1Page + 1) <= level1List.size) View.VISIBLE else View.GONE
          viewHolder.moreView.setOnClickListener(SectionMoreClickListener(this, SectionMoreClickListener.TOP))
        }
        86 -> {
          viewHolder.titleView.text = "二级种类"
          val sort2SelectAdapter = SortEntityAdapter(context, Category2RefreshCallback(this, position))
          viewHolder.recyclerView.adapter = sort2SelectAdapter
          sort2SelectAdapter.items = level2List
          sort2SelectAdapter.notifyDataSetChanged()
          viewHolder.moreView.visibility = if (sort2SelectAdapter.itemCount != 0 && 20 * (level2Page + 1) <= level2List.size) View.VISIBLE else View.GONE
          viewHolder.moreView.setOnClickListener(SectionMoreClickListener(this, SectionMoreClickListener.SEC))
        }
        87 -> {
          viewHolder.titleView.text = "三级种类"
          val sort3SelectAdapter = SortEntityAdapter(context, Category3RefreshCallback(this, position))
          viewHolder.recyclerView.adapter = sort3SelectAdapter
          sort3SelectAdapter.items = level3List
          sort3SelectAdapter.notifyDataSetChanged()
          viewHolder.moreView.visibility = if (sort3SelectAdapter.itemCount != 0 && 20 * (level3Page + 1) <= level3List.size) View.VISIBLE else View.GONE
          viewHolder.moreView.setOnClickListener(SectionMoreClickListener(this, SectionMoreClickListener.SUB))
        }
        // Goods-list row: the empty text shows when no goods are loaded, and the more label
        // follows goodsPage with the same 20-item threshold.
        33, 35, 370, 81 -> {
          viewHolder.emptyView.visibility = View.GONE
          viewHolder.scaleView.visibility = View.GONE
          viewHolder.titleView.text = "货号"
          // Inside apply, this refers to the RecyclerView, so the outer adapter and its context
          // are reached through the labeled this.
          viewHolder.recyclerView.apply {
            val goodsSelectAdapter = GoodsSelectAdapter(this@InventorySelectAdapter.context, GoodsSelectCallback(this@InventorySelectAdapter, position))
            adapter = goodsSelectAdapter
            goodsSelectAdapter.goods = goodsList
            goodsSelectAdapter.notifyDataSetChanged()
            viewHolder.emptyView.visibility = if (goodsSelectAdapter.itemCount == 0) View.VISIBLE else View.GONE
            viewHolder.moreView.visibility = if (goodsSelectAdapter.itemCount >= 20 * (goodsPage + 1)) View.VISIBLE else View.GONE
          }
          viewHolder.moreView.setOnClickListener(SectionMoreClickListener(this, SectionMoreClickListener.GOODS))
        }
      }
    }
  }

  /**
   * The count follows tabType. 33 gives no rows. 34 gives seven rows, one per section, or only the
   * year row when statusFilter is "Single". Any other value gives one row.
   */
  override fun getItemCount(): Int {
    return when (tabType) {
      33 -> 0
      34 -> if (statusFilter == "Single") {
        1
      } else {
        7
      }
      else -> 1
    }
  }

  /**
   * Each child view is looked up once per holder. Properties initialize in the order written, so
   * titleView is found before the init check and the rest after it.
   */
  class InventorySelectViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val titleView: TextView = itemView.findViewById(R.id.item_invSelect_title)

    init {
      // the select label is only checked to be a present TextView; it is not kept
      itemView.findViewById<View>(R.id.item_invSelect_select)!! as TextView
    }

    val recyclerView: RecyclerView = itemView.findViewById(R.id.item_invSelect_rv)
    val moreView: TextView = itemView.findViewById(R.id.item_invSelect_more)
    /**
     * The status button panel, shown only by row 6 of the all-sections layout.
     */
    val scaleView: View = itemView.findViewById(R.id.item_invSelect_scale)
    val contentView: View = itemView.findViewById(R.id.item_invSelect_view)
    val emptyView: TextView = itemView.findViewById(R.id.item_invSelect_emp)
    /**
     * Wraps the grid; only the status row hides it.
     */
    val listContainer: View = itemView.findViewById(R.id.item_invSelect_rvView)
    val allButton: View = itemView.findViewById(R.id.item_invSelect_all)
    val onLineButton: View = itemView.findViewById(R.id.item_invSelect_onLine)
    val offLineButton: View = itemView.findViewById(R.id.item_invSelect_offLine)
  }
}
