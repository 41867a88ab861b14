/*
 * Links the inner row lists of InventorySelectAdapter2's sections to toggle methods on that
 * adapter's callback. Each listener forwards the tapped row index to one callback method. Season,
 * brand and the three level listeners also pass the section number they were built with; goods and
 * year pass only the index. The *Change* typealiases let the same classes be used under the other
 * naming.
 */
package adapterlist

import cn.nornefen.yunsung.activity.base.IndexCallback
import cn.nornefen.yunsung.activity.base.ItemClickListener

/*
 * Row taps inside InventorySelectAdapter2's sections: the inner adapter reports the tapped row,
 * the outer section position is kept for the redraw. *Change* names are the same toggles used by
 * the single-section page types (82..87, goods 33/35/370/81).
 */

class GoodsSelectListener(private val adapter: InventorySelectAdapter2, private val section: Int) : ItemClickListener {
    /**
     * Only the tapped row goes to toggleCommCode; the section given to the constructor is not
     * forwarded.
     */
    override fun onItemClick(position: Int) = adapter.callback.toggleCommCode(position)
}

/**
 * Year is handled per row alone, so the toggle gets just the index.
 */
class YearSelectListener(private val adapter: InventorySelectAdapter2, private val section: Int) : IndexCallback {
    override fun setPosition(idx: Int) = adapter.callback.toggleYear(idx)
}

class SeasonSelectListener(private val adapter: InventorySelectAdapter2, private val section: Int) : IndexCallback {
    /**
     * The section travels with the index: tapping row 2 in the listener built for section 4 calls
     * toggleSeason(2, 4).
     */
    override fun setPosition(idx: Int) = adapter.callback.toggleSeason(idx, section)
}

class BrandSelectListener(private val adapter: InventorySelectAdapter2, private val section: Int) : ItemClickListener {
    /**
     * The tapped row and the stored section both go to toggleBrand, the row first.
     */
    override fun onItemClick(position: Int) = adapter.callback.toggleBrand(position, section)
}

class Level1SelectListener(private val adapter: InventorySelectAdapter2, private val section: Int) : IndexCallback {
    /**
     * The three level listeners differ only in the toggle they call: toggleTop, toggleSec or
     * toggleSub.
     */
    override fun setPosition(idx: Int) = adapter.callback.toggleTop(idx, section)
}

class Level2SelectListener(private val adapter: InventorySelectAdapter2, private val section: Int) : IndexCallback {
    override fun setPosition(idx: Int) = adapter.callback.toggleSec(idx, section)
}

class Level3SelectListener(private val adapter: InventorySelectAdapter2, private val section: Int) : IndexCallback {
    override fun setPosition(idx: Int) = adapter.callback.toggleSub(idx, section)
}

/**
 * These are aliases, not subclasses: a GoodsChangeListener is a GoodsSelectListener, and either
 * name can be used in a constructor call or a type check.
 */
typealias GoodsChangeListener = GoodsSelectListener
typealias YearChangeListener = YearSelectListener
typealias SeasonChangeListener = SeasonSelectListener
typealias BrandChangeListener = BrandSelectListener
typealias Level1ChangeListener = Level1SelectListener
typealias Level2ChangeListener = Level2SelectListener
typealias Level3ChangeListener = Level3SelectListener
