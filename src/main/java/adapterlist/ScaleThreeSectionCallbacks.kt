package adapterlist

import android.view.View
import cn.nornefen.yunsung.activity.base.IndexCallback
import cn.nornefen.yunsung.activity.base.ItemClickListener

/*
 * Row taps inside InventorySelectAdapter's sections (count-scope picker "ScaleThree").
 * Each inner adapter reports the tapped row; the section's outer position is kept so the
 * listener can redraw that section (notifyItemChanged(position)). Year always redraws row 0.
 * The *Refresh* names are the same toggles used by the single-section modes (tabType 82..87).
 */

class YearSelectCallback(private val adapter: InventorySelectAdapter, private val position: Int) : IndexCallback {
    override fun setPosition(idx: Int) = adapter.callback.toggleYear(idx)
}

class SeasonSelectCallback(private val adapter: InventorySelectAdapter, private val position: Int) : IndexCallback {
    override fun setPosition(idx: Int) = adapter.callback.toggleSeason(idx, position)
}

class BrandSelectCallback(private val adapter: InventorySelectAdapter, private val position: Int) : ItemClickListener {
    override fun onItemClick(position: Int) = adapter.callback.toggleBrand(position, this.position)
}

class Category1SelectCallback(private val adapter: InventorySelectAdapter, private val position: Int) : IndexCallback {
    override fun setPosition(idx: Int) = adapter.callback.toggleTop(idx, position)
}

class Category2SelectCallback(private val adapter: InventorySelectAdapter, private val position: Int) : IndexCallback {
    override fun setPosition(idx: Int) = adapter.callback.toggleSecondary(idx, position)
}

class Category3SelectCallback(private val adapter: InventorySelectAdapter, private val position: Int) : IndexCallback {
    override fun setPosition(idx: Int) = adapter.callback.toggleSub(idx, position)
}

class GoodsSelectCallback(private val adapter: InventorySelectAdapter, private val position: Int) : ItemClickListener {
    override fun onItemClick(position: Int) = adapter.callback.toggleCommCode(position)
}

typealias YearRefreshCallback = YearSelectCallback
typealias SeasonRefreshCallback = SeasonSelectCallback
typealias BrandRefreshCallback = BrandSelectCallback
typealias Category1RefreshCallback = Category1SelectCallback
typealias Category2RefreshCallback = Category2SelectCallback
typealias Category3RefreshCallback = Category3SelectCallback

/**
 * A section's "more" link: the listener advances that section's page offset and asks the screen
 * for the next page (requestList with the section's tag).
 */
class SectionMoreClickListener(private val adapter: InventorySelectAdapter, private val section: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val l = adapter.callback
        when (section) {
            YEAR -> l.onYearChanged()
            SEASON -> l.onSeaChanged()
            BRAND -> l.onBrandChanged()
            TOP -> l.onTopChanged()
            SEC -> l.onSecChanged()
            SUB -> l.onSubChanged()
            else -> l.onCommChanged()
        }
    }

    companion object {
        const val YEAR = 0
        const val SEASON = 1
        const val BRAND = 2
        const val TOP = 3
        const val SEC = 4
        const val SUB = 5
        const val GOODS = 6
    }
}
