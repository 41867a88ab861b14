/*
 * Forwards a StaffRoleAdapter tap by type. Type 0 goes to onSubRoleClick, 1 to onDeleteRole, and
 * any other value to onStatusChanged.
 */
package app.staff

import android.view.View

class TreeItemSimpleListener(
    val adapter: StaffRoleAdapter, val position: Int, val type: Int
) : View.OnClickListener {
  override fun onClick(v: View?) {
    when (type) {
      0 -> {
        adapter.listener.onSubRoleClick(position)
      }
      1 -> {
        adapter.listener.onDeleteRole(position)
      }
      else -> {
        adapter.listener.onStatusChanged(position)
      }
    }
  }
}
