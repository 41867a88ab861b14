/*
 * Click listener that routes a tap on a StaffFormAdapter row to that adapter's listener, choosing
 * the callback by type.
 */
package app.staff

import android.view.View

class StaffFormClickListener(
    val adapter: StaffFormAdapter, val position: Int, val type: Int
) : View.OnClickListener {
  override fun onClick(v: View?) {
    // For type 0 the role change is reported first and then onInfoChanged. Any type other than 0
    // or 1 goes to onStoreSelected.
    when (type) {
      0 -> {
        adapter.listener.onRoleChanged(position)
        adapter.listener.onInfoChanged()
      }
      1 -> {
        adapter.listener.onRoleDeleted(position)
      }
      else -> {
        adapter.listener.onStoreSelected(position)
      }
    }
  }
}
