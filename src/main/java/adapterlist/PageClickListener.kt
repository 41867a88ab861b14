package adapterlist

import android.view.View

/**
 * A section's "more" link in InventorySelectAdapter2: asks the callback for that list's next page.
 * Codes as the adapter passes them: 0 goods, 1 and 4 first-level sorts, 2 and 5 third-level
 * sorts, 3 seasons, 6 years (PageActionClickListener covers the other sections).
 */
class PageClickListener(val adapter: InventorySelectAdapter2, p: Int, val code: Int): View.OnClickListener {

    override fun onClick(v: View?) {
        when(code) {
            0 -> adapter.callback.bumpComm()
            1, 4 -> adapter.callback.bumpTop()
            2, 5 -> adapter.callback.bumpSub()
            3 -> adapter.callback.bumpSeason()
            else -> adapter.callback.bumpYear()
        }
    }

}
