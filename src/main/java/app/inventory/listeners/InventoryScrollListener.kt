/*
 * Asks the manager to load more inventories when a downward scroll comes to rest with the last row
 * fully visible.
 */
package app.inventory.listeners

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.yunsung.activity.inventory.AtyInventoryManager

class InventoryScrollListener(private val manager: AtyInventoryManager) : RecyclerView.OnScrollListener() {
    /**
     * Direction of the latest scroll step, read when scrolling stops.
     */
    private var scrollingDown: Boolean = false

    override fun onScrollStateChanged(recyclerView: RecyclerView, state: Int) {
        val layoutManager = recyclerView.getLayoutManager() as LinearLayoutManager?

        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            val totalItemCount = layoutManager!!.getItemCount()
            val lastVisibleItem = layoutManager!!.findLastCompletelyVisibleItemPosition()
            // For example, with 20 rows, loading starts only when row 19 is completely visible.
            if (lastVisibleItem == totalItemCount - 1) {
                // Only footer state 650 allows a load. Switching to 646 blocks loads from later
                // idle events until the state is set back to 650.
                if (scrollingDown && manager.mAdapter!!.footerState == 650) {
                    manager.mAdapter!!.footerState = 646
                    manager.mAdapter!!.notifyItemChanged(manager.mAdapter!!.getItemCount() - 1)
                    // Advances the manager's counter before the request.
                    ++manager.counter
                    manager.loadInventories(false, true, false)
                }
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        scrollingDown = dy > 0
    }
}
