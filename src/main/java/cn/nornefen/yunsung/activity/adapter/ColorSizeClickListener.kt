package cn.nornefen.yunsung.activity.adapter

import android.view.View
import cn.nornefen.yunsung.entity.ColorSize

class ColorSizeClickListener(
	private val callback: InStoreAdapter2, private val colorSize: ColorSize,
	private val idx: Int, private val type: Int
) : View.OnClickListener {

	/**
	 * Both branches report idx, the position fixed at construction, to the adapter's callback.
	 */
	override fun onClick(p0: View?) {
		// type 0 reports a plain click, every other type the secondary action
		when (type) {
			0 -> {
				colorSize.goodsIndex
				// + button: GoodImPortItemListener (the only listener) adds one in onDelete
				callback.callback?.onDelete(idx)
			}
			else -> {
				colorSize.goodsIndex
				// tapping the number: onAdd opens the quantity dialog
				callback.callback?.onAdd(idx)
			}
		}
	}
}
