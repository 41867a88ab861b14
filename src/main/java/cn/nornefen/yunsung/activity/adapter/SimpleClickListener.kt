package cn.nornefen.yunsung.activity.adapter

import android.view.View

// Forwards a click to the adapter's callback; action picks the callback
class SimpleClickListener(private val owner: SaleNewAdapter, private val action: Int) : View.OnClickListener {
	
	override fun onClick(v: View) {
		// Action 0 calls onMainClick. Any other value calls onOtherClick.
		when(action) {
			0 -> owner.callback.onMainClick()
			else -> owner.callback.onOtherClick()
		}
	}
}
