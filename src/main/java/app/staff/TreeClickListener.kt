/*
 * Click listener that forwards a StaffFormAdapter tap by type. Type 0 goes to onRoleAdded, 1 to
 * onRoleChanged, 2 to onStatusChanged, and any other value to onRoleSelected.
 */
package app.staff

import android.view.View

class TreeClickListener(
    val adapter: StaffFormAdapter, val position: Int, val type: Int
) : View.OnClickListener {
  override fun onClick(v: View?) {
    when (type) {
      0 -> {
        adapter.listener.onRoleAdded(position)
      }
      1 -> {
        adapter.listener.onRoleChanged(position)
      }
      2 -> {
        adapter.listener.onStatusChanged(position)
      }
      else -> {
        adapter.listener.onRoleSelected(position)
      }
    }
  }
}
