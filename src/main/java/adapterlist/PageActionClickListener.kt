package adapterlist

import android.view.View

// Forwards a click to the adapter's callback according to the action code.
class PageActionClickListener(val adapter: InventorySelectAdapter2, p: Int, val code: Int) :View.OnClickListener {

    /**
     * Codes 0 and 3 refresh, 1 and 4 select, 2 clears, 5 deletes; any other code loads more.
     */
    override fun onClick(v: View?) {
        when(code) {
            0 -> adapter.callback.onRefresh()
            1 -> adapter.callback.onSelect()
            2 -> adapter.callback.onClear()
            3 -> adapter.callback.onRefresh()
            4 -> adapter.callback.onSelect()
            5 -> adapter.callback.onDelete()
            else -> adapter.callback.onLoadMore()
        }
    }
}
