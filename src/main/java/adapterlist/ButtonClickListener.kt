/*
 * Forwards a click to the owner's listener: mode 0 asks to add a group, any other mode edits the
 * group at position.
 */
package adapterlist

import android.view.View

class ButtonClickListener(
  val owner: InventoryExpAdapter,
  val position: Int,
  val mode: Int
) : View.OnClickListener {
  override fun onClick(view: View) {
    when (this.mode) {
      0 -> this.owner.listener?.onAddGroup()
      else -> this.owner.listener?.onEditGroup(this.position)
    }
  }
}
