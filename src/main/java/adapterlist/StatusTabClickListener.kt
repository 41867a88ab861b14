package adapterlist

import android.view.View

// Click listener for different status tabs
class StatusTabClickListener2(val adapter: InventorySelectAdapter3, val holder: InventorySelectAdapter3.InventorySelectViewHolder3, val position: Int, val tabIndex: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        // Tab 0 sets "all". Every other index sets "Online". The offline button is deselected in
        // both branches, and both report the same position.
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
