/*
 * Maps a menu index to the adapter callback: 0 filter, 1 sort, 2 search, 3 scan, 4 reset, 5
 * confirm, anything else more. The order differs from ActionClickListener2's mapping.
 */
package adapterlist

import android.view.View

// Forwards a click to the adapter's callback by item index
class MenuClickListener(val adapter: InventorySelectAdapter3, position: Int, val menuItem: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (menuItem) {
            0 -> adapter.callback.onFilterClick()
            1 -> adapter.callback.onSortClick()
            2 -> adapter.callback.onSearchClick()
            3 -> adapter.callback.onScanClick()
            4 -> adapter.callback.onResetClick()
            5 -> adapter.callback.onConfirmClick()
            else -> adapter.callback.onMoreClick()
        }
    }
}
