/*
 * Maps an action index to one of the adapter callback's click methods: 0 filter, 1 scan, 2 reset,
 * 3 confirm, 4 sort, and any other value, including negatives, search.
 */
package adapterlist

import android.view.View

// Forwards a click to the adapter's callback by action index
class ActionClickListener2(val adapter: InventorySelectAdapter3, position: Int, val action: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> adapter.callback.onFilterClick()
            1 -> adapter.callback.onScanClick()
            2 -> adapter.callback.onResetClick()
            3 -> adapter.callback.onConfirmClick()
            4 -> adapter.callback.onSortClick()
            else -> adapter.callback.onSearchClick()
        }
    }
}
