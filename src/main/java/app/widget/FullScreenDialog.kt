/*
 * Builds a dialog in the PopMenu style whose window fills the screen with no decor padding and
 * closes on a touch outside it.
 */
package app.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.widget.LinearLayout
import cn.nornefen.eyunshang.R

/** 自定义全屏Dialog */
class FullScreenDialog(context: Context) : Dialog(context, R.style.PopMenu) {
	init {
		val window = window!!
		val attr = window.attributes
		attr.x = 0
		// The context must be an Activity, or this cast throws.
		attr.y = (context as Activity).windowManager.defaultDisplay.height

		attr.width = LinearLayout.LayoutParams.MATCH_PARENT
		attr.height = LinearLayout.LayoutParams.MATCH_PARENT
		window.decorView.setPadding(0, 0, 0, 0)
		onWindowAttributesChanged(attr)

		setCanceledOnTouchOutside(true)
	}
}
