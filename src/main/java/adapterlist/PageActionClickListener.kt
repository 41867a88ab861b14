package adapterlist

import android.view.View

/**
 * A section's "more" link in InventorySelectAdapter2 (second code table): 0 and 3 brands, 1 and 4
 * second-level sorts, 2 years, 5 goods, 6 seasons.
 */
class PageActionClickListener(val adapter: InventorySelectAdapter2, p: Int, val code: Int) :View.OnClickListener {

    override fun onClick(v: View?) {
        when(code) {
            0, 3 -> adapter.callback.bumpBrand()
            1, 4 -> adapter.callback.bumpSec()
            2 -> adapter.callback.bumpYear()
            5 -> adapter.callback.bumpComm()
            else -> adapter.callback.bumpSeason()
        }
    }
}
