package adapterlist

import android.view.View

// Forwards a click to the adapter's callback according to the action code.
class PageClickListener(val adapter: InventorySelectAdapter2, p: Int, val code: Int): View.OnClickListener {

    /**
     * Codes 0, 2 and 5 confirm, 1 and 4 cancel, 3 loads more; any other code clears.
     */
    override fun onClick(v: View?) {
        when(code) {
            0 -> adapter.callback.onConfirm()
            1 -> adapter.callback.onCancel()
            2 -> adapter.callback.onConfirm()
            3 -> adapter.callback.onLoadMore()
            4 -> adapter.callback.onCancel()
            5 -> adapter.callback.onConfirm()
            else -> adapter.callback.onClear()
        }
    }

}
