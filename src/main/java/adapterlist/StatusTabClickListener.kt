/*
 * Switches the status tabs of one InventorySelectAdapter row. Index 0 selects all, and any other
 * index selects online. It sets the adapter's statusFilter string and marks only the chosen button
 * as selected. It then reports the row position to the base activity, if one is set.
 */
package adapterlist

import android.view.View

// Goods-status tabs of InventorySelectAdapter (the offline tab is ClickDispatcher kind 3)
class StatusTabClickListener(val adapter: InventorySelectAdapter, val holder: InventorySelectAdapter.InventorySelectViewHolder, val position: Int, val tabIndex: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (tabIndex) {
            0 -> {
                adapter.statusFilter = "all"
                holder.allButton.isSelected = true
                holder.offLineButton.isSelected = false
                holder.onLineButton.isSelected = false
                adapter.baseActivity?.setPosition(position)
            }

            else -> {
                adapter.statusFilter = "Online"
                holder.allButton.isSelected = false
                holder.offLineButton.isSelected = false
                holder.onLineButton.isSelected = true
                adapter.baseActivity?.setPosition(position)
            }
        }
    }
}
