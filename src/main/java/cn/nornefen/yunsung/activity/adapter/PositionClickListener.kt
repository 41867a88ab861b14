package cn.nornefen.yunsung.activity.adapter

import android.view.View

// Forwards a click on a row's control to the adapter's listener; action picks the callback
class PositionClickListener(private val owner: SaleGoodsAdapter, private val position: Int, private val action: Int) : View.OnClickListener {
	
	/**
	 * The position is fixed when the listener is created. Rebind after the list changes, or clicks
	 * report a stale index.
	 */
	override fun onClick(v: View) {
		// Action 0 is the item click. Any other value goes to onItemAction.
		when(action) {
			0 -> owner.listener.onItemClick(position)
			else -> owner.listener.onItemAction(position)
		}
	}
}
