/*
 * Builds the list of filter sections for an inventory selection screen. Each row holds a title, a
 * three-column grid of choices, a paging button, an empty-state label and a scale panel. pageType
 * and rangeKey are read at bind time: they decide how many rows getItemCount reports and which
 * data list and child adapter onBindViewHolder attaches to each row. The seven data lists and
 * seven page counters are public state that other code fills and advances, and every bind reads
 * them again. Each child adapter gets a listener built from this adapter and the row position.
 * Paging taps go to PageClickListener or PageActionClickListener, built from this adapter, the
 * position and a number.
 */
package adapterlist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.inventory.listeners.ScaleSelectCallback
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.Brand
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.SortEntity
import cn.nornefen.yunsung.entity.StringItem

class InventorySelectAdapter2(private val context: Context, val callback: ScaleSelectCallback) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Caches the views of one section row. scaleView and recyclerContainer are toggled so that a
     * row can show the scale panel in place of the grid.
     */
    class InventorySelectViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val title: TextView = itemView.findViewById(R.id.item_invSelect_title)
        val selectLabel: TextView = itemView.findViewById(R.id.item_invSelect_select)
        val recyclerView: RecyclerView = itemView.findViewById(R.id.item_invSelect_rv)
        val moreButton: TextView = itemView.findViewById(R.id.item_invSelect_more)
        val scaleView: View = itemView.findViewById(R.id.item_invSelect_scale)
        val selectView: View = itemView.findViewById(R.id.item_invSelect_view)
        val emptyText: TextView = itemView.findViewById(R.id.item_invSelect_emp)
        val recyclerContainer: View = itemView.findViewById(R.id.item_invSelect_rvView)
    }

    /**
     * Zero-based page counters, one per list. Binds compare (page + 1) * 20 with an item count to
     * decide whether the paging button shows, so page 1 sets the threshold at 40.
     */
    var goodsPage = 0
    var brandPage = 0
    var seasonPage = 0
    var yearPage = 0
    var level1Page = 0
    var level2Page = 0
    var level3Page = 0

    // Selects which filter sections the list shows
    var pageType = 34

    /**
     * Data lists filled from outside. Every bind assigns the matching list to a newly created
     * child adapter and calls notifyDataSetChanged on it.
     */
    var goodsList: ArrayList<GoodsEntity> = ArrayList()
    var yearList: ArrayList<StringItem> = ArrayList()
    var seasonList: ArrayList<StringItem> = ArrayList()
    var brandList: ArrayList<Brand> = ArrayList()
    var level1List: ArrayList<SortEntity> = ArrayList()
    var level2List: ArrayList<SortEntity> = ArrayList()
    var level3List: ArrayList<SortEntity> = ArrayList()
    /**
     * Read only when pageType is 34. Exactly "all" gives a single goods row; any other value gives
     * the per-position year, season, brand and category rows.
     */
    var rangeKey = "all"


    /**
     * viewType is ignored, so every row inflates item_inventoryselect and onBindViewHolder alone
     * decides what the row shows.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return InventorySelectViewHolder(LayoutInflater.from(context).inflate(R.layout.item_inventoryselect, parent, false))
    }

    /**
     * Before branching, it resets the state that recycled holders carry over: the grid layout,
     * grid visibility, scale panel, paging button and select view. The pageType branch then sets
     * the title, child adapter, empty label and paging button.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as InventorySelectViewHolder
        // Each bind creates a new three-column grid manager, so the choices wrap three to a line.
        val manager = GridLayoutManager(context, 3)
        val recyclerView = viewHolder.recyclerView
        recyclerView.layoutManager = manager
        recyclerView.visibility = View.VISIBLE
        val scaleView = viewHolder.scaleView
        scaleView.visibility = View.GONE
        val moreButton = viewHolder.moreButton
        moreButton.visibility = View.GONE
        viewHolder.selectView.visibility = View.VISIBLE
        val emptyText = viewHolder.emptyText
        // Values 33, 35, 370 and 81 share one goods branch. A pageType with no branch gets only
        // the reset above.
        when (pageType) {
            34 -> {
                // Exact string equality, so "All" or "all " takes the per-position branch.
                if (rangeKey == "all") {
                    emptyText.visibility = View.GONE
                    scaleView.visibility = View.GONE
                    viewHolder.title.text = "货号（当选择商品表示商品盘点，未选则是范围盘点）"
                    // The goods branch under pageType 34 uses GoodsSelectListener; the branch for
                    // 33, 35, 370 and 81 uses GoodsChangeListener for the same grid.
                    val adapter = GoodsSelectAdapter(
                        context, GoodsSelectListener(
                            this, position
                        )
                    )
                    recyclerView.adapter = adapter
                    adapter.goods = goodsList
                    adapter.notifyDataSetChanged()
                    // The empty label follows the goods adapter's own count, so it shows only when
                    // that adapter reports zero items.
                    emptyText.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
                    // Strict greater-than: with goodsPage 0, 21 goods show the button and exactly
                    // 20 hide it.
                    moreButton.visibility = if (adapter.itemCount > (goodsPage + 1) * 20) View.VISIBLE else View.GONE
                    moreButton.setOnClickListener(PageClickListener(this, position, 0))
                } else {
                    // Positions 0 to 5 map to year, season, brand and three category levels, each
                    // with its own list, page counter and listener class. Position 6 shows the
                    // scale panel.
                    when (position) {
                        0 -> {
                            emptyText.text = "未选择年"
                            emptyText.visibility = View.GONE
                            scaleView.visibility = View.GONE
                            viewHolder.title.text = "年"
                            val adapter = StringItemAdapter(context, YearSelectListener(this, position))
                            recyclerView.adapter = adapter
                            adapter.items = yearList
                            adapter.notifyDataSetChanged()
                            // Hidden only when the count is below the threshold: with yearPage 0,
                            // exactly 20 years still show the button and 19 hide it.
                            moreButton.visibility = if (adapter.itemCount < (yearPage + 1) * 20) View.GONE else View.VISIBLE
                            moreButton.setOnClickListener(PageActionClickListener(this, position, 2))
                        }
                        1 -> {
                            scaleView.visibility = View.GONE
                            viewHolder.title.text = "季节"
                            emptyText.visibility = View.GONE
                            val adapter = StringSelectAdapter(context, SeasonSelectListener(this, position))
                            recyclerView.adapter = adapter
                            adapter.listData = seasonList
                            adapter.notifyDataSetChanged()
                            // Compares against seasonList.size rather than the adapter count. With
                            // seasonPage 1, 40 seasons show the button (40 > 40 is false) and 39
                            // hide it.
                            moreButton.visibility = if ((seasonPage + 1) * 20 > seasonList.size) View.GONE else View.VISIBLE
                            moreButton.setOnClickListener(PageClickListener(this, position, 3))
                        }
                        2 -> {
                            scaleView.visibility = View.GONE
                            emptyText.visibility = View.GONE
                            viewHolder.title.text = "品牌"
                            val adapter = BrandSelectAdapter(context, BrandSelectListener(this, position))
                            recyclerView.adapter = adapter
                            adapter.brands = brandList
                            adapter.notifyDataSetChanged()
                            // Greater-or-equal: with brandPage 0, exactly 20 brands show the
                            // button.
                            moreButton.visibility = if (adapter.itemCount >= (brandPage + 1) * 20) View.VISIBLE else View.GONE
                            moreButton.setOnClickListener(PageActionClickListener(this, position, 3))
                        }
                        3 -> {
                            scaleView.visibility = View.GONE
                            emptyText.visibility = View.GONE
                            viewHolder.title.text = "一级种类"
                            val adapter =
                                SortEntityAdapter(context, Level1SelectListener(this, position))
                            recyclerView.adapter = adapter
                            adapter.items = level1List
                            adapter.notifyDataSetChanged()
                            // Strict greater-than, as in the goods row: with level1Page 0, 20
                            // entries hide the button and 21 show it.
                            moreButton.visibility = if (adapter.itemCount > (level1Page + 1) * 20) View.VISIBLE else View.GONE
                            moreButton.setOnClickListener(PageClickListener(this, position, 4))
                        }
                        4 -> {
                            emptyText.visibility = View.GONE
                            scaleView.visibility = View.GONE
                            viewHolder.title.text = "二级种类"
                            val adapter =
                                SortEntityAdapter(context, Level2SelectListener(this, position))
                            recyclerView.adapter = adapter
                            adapter.items = level2List
                            adapter.notifyDataSetChanged()
                            // With level2Page 2, the button needs at least 61 entries.
                            moreButton.visibility =  if (adapter.itemCount > (level2Page + 1) * 20) View.VISIBLE else View.GONE
                            moreButton.setOnClickListener(PageActionClickListener(this, position, 4))
                        }
                        5 -> {
                            emptyText.visibility = View.GONE
                            scaleView.visibility = View.GONE
                            viewHolder.title.text = "三级种类"
                            val adapter =
                                SortEntityAdapter(context, Level3SelectListener(this, position))
                            recyclerView.adapter = adapter
                            adapter.items = level3List
                            adapter.notifyDataSetChanged()
                            // With level3Page 0, the button needs at least 21 entries.
                            moreButton.visibility = if (adapter.itemCount > (level3Page + 1) * 20) View.VISIBLE else View.GONE
                            moreButton.setOnClickListener(PageClickListener(this, position, 5))
                        }
                        // The only case that shows scaleView and hides the grid's container.
                        6 -> {
                            emptyText.visibility = View.GONE
                            scaleView.visibility = View.VISIBLE
                            holder.recyclerContainer.visibility = View.GONE
                        }
                    }
                }
            }
            // The same goods row as under pageType 34, but the button test is greater-or-equal:
            // with goodsPage 0, exactly 20 goods show it.
            33, 35, 370, 81 -> {
                emptyText.visibility = View.GONE
                scaleView.visibility = View.GONE
                viewHolder.title.text = "货号（当选择商品表示商品盘点，未选则是范围盘点）"
                val adapter = GoodsSelectAdapter(
                    context, GoodsChangeListener(
                        this, position
                    )
                )
                recyclerView.adapter = adapter
                adapter.goods = goodsList
                adapter.notifyDataSetChanged()
                emptyText.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
                moreButton.visibility = if (adapter.itemCount >= (goodsPage + 1) * 20) View.VISIBLE else View.GONE
                moreButton.setOnClickListener(PageActionClickListener(this, position, 5))
            }
            // Branches 82 to 87 each show one list. The button needs a non-empty adapter and at
            // least (page + 1) * 20 entries, so yearPage 0 needs 20 years and yearPage 1 needs 40.
            82 -> {
                viewHolder.title.text = "年"
                val adapter =
                    StringItemAdapter(context, YearChangeListener(this, position))
                recyclerView.adapter = adapter
                adapter.items = yearList
                adapter.notifyDataSetChanged()
                // Reads the adapter count for emptiness but yearList.size for the threshold.
                moreButton.visibility =
                    if ((adapter.itemCount != 0) && (yearPage + 1) * 20 <= yearList.size)
                        View.VISIBLE
                    else
                        View.GONE
                moreButton.setOnClickListener(PageClickListener(this, position, 6))
            }
            84 -> {
                viewHolder.title.text = "季节"
                val adapter =
                    StringSelectAdapter(context, SeasonChangeListener(this, position))
                recyclerView.adapter = adapter
                adapter.listData = seasonList
                adapter.notifyDataSetChanged()
                // With seasonPage 0 and 20 seasons, both conditions hold and the button shows;
                // with 19 it hides.
                moreButton.visibility =
                    if (adapter.itemCount != 0 && (seasonPage + 1) * 20 <= seasonList.size) View.VISIBLE else View.GONE
                moreButton.setOnClickListener(PageActionClickListener(this, position, 6))
            }
            83 -> {
                viewHolder.title.text = "品牌"
                val adapter =
                    BrandSelectAdapter(context, BrandChangeListener(this, position))
                recyclerView.adapter = adapter
                adapter.brands = brandList
                adapter.notifyDataSetChanged()
                // With brandPage 1, 40 brands show the button and 39 hide it.
                moreButton.visibility =
                    if (adapter.itemCount != 0 && (brandPage + 1) * 20 <= brandList.size) View.VISIBLE else View.GONE
                moreButton.setOnClickListener(PageActionClickListener(this, position, 0))
            }
            // Unlike its neighbours, this branch hides scaleView again, although the reset at the
            // top of the method has already hidden it.
            85 -> {
                scaleView.visibility = View.GONE
                viewHolder.title.text = "一级种类"
                val adapter =
                    SortEntityAdapter(context, Level1ChangeListener(this, position))
                recyclerView.adapter = adapter
                adapter.items = level1List
                adapter.notifyDataSetChanged()
                // With level1Page 0 and an empty list, the itemCount check fails first and the
                // button stays hidden.
                moreButton.visibility =
                    if (adapter.itemCount != 0 && (level1Page + 1) * 20 <= level1List.size) View.VISIBLE else View.GONE
                moreButton.setOnClickListener(PageClickListener(this, position, 1))
            }
            86 -> {
                viewHolder.title.text = "二级种类"
                val adapter =
                    SortEntityAdapter(context, Level2ChangeListener(this, position))
                recyclerView.adapter = adapter
                adapter.items = level2List
                adapter.notifyDataSetChanged()
                // With level2Page 0, the button needs at least 20 level-two entries.
                moreButton.visibility =
                    if (adapter.itemCount != 0 && (level2Page + 1) * 20 <= level2List.size) View.VISIBLE else View.GONE
                moreButton.setOnClickListener(PageActionClickListener(this, position, 1))
            }
            87 -> {
                viewHolder.title.text = "三级种类"
                val adapter =
                    SortEntityAdapter(context, Level3ChangeListener(this, position))
                recyclerView.adapter = adapter
                adapter.items = level3List
                adapter.notifyDataSetChanged()
                // With level3Page 0, the button needs at least 20 level-three entries.
                moreButton.visibility =
                    if (adapter.itemCount != 0 && (level3Page + 1) * 20 <= level3List.size) View.VISIBLE else View.GONE
                moreButton.setOnClickListener(PageClickListener(this, position, 2))
            }

        }
    }

    /**
     * pageType 33 gives no rows; 34 gives 1 row when rangeKey is "all" and 6 otherwise; every
     * other value gives 1 row.
     */
    override fun getItemCount(): Int {
        return when(pageType) {
            33 -> 0
            34 -> {
                if (rangeKey == "all") {
                    1
                } else {
                    6
                }
            }
            else -> 1
        }
    }
}
