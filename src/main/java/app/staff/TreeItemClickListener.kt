/*
 * Click listener that forwards a StaffRoleAdapter row tap to the adapter's listener by type, with
 * types 4 and above or negative falling through to onSelectRole.
 */
package app.staff

import android.view.View

class TreeItemClickListener(
    val adapter: StaffRoleAdapter, val position: Int, val type: Int
) : View.OnClickListener {
  override fun onClick(v: View?) {
    when (type) {
      0 -> adapter.listener.onStoreClick(position)
      1 -> {
        // For type 1, onDataChanged always runs right after onSubRoleClick.
        adapter.listener.onSubRoleClick(position)
        adapter.listener.onDataChanged()
      }
      2 -> {
        adapter.listener.onRemoveItem(position)
      }
      3 -> {
        adapter.listener.onAddRoleClick(position)
      }
      else -> {
        adapter.listener.onSelectRole(position)
      }
    }
  }
}
