/*
 * Forwards a click on a child item to the owner's listener with position and index: mode 0 calls
 * onChildSub, and any other mode calls onChangeDiscount.
 */
package adapterlist

import android.view.View

class SelectionClickListener(
  val owner: InventoryExpAdapter,
  val position: Int,
  val index: Int,
  val mode: Int
) : View.OnClickListener {
  override fun onClick(view: View) {
    when (this.mode) {
      0 -> owner.listener?.onChildSub(this.position, this.index)
      else -> owner.listener?.onChangeDiscount(this.position, this.index)
    }
  }
}
