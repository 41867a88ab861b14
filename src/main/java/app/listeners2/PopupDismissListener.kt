/*
 * When a popup on the QR screen closes, this sets the window back to full opacity, undoing the 0.5
 * dimming applied when the popup opened. Both action values do the same thing.
 */
package app.listeners2

import android.widget.PopupWindow
import app.util.WindowUtil
import cn.nornefen.yunsung.activity.my.ActivityQRcode

class PopupDismissListener(
	private val activity: ActivityQRcode,
	private val action: Int
) : PopupWindow.OnDismissListener {

	override fun onDismiss() {
		val activity = activity
		when (action) {
			0 -> {
				WindowUtil.setBackgroundAlpha(activity, 1.0f)
			}
			else -> {
				WindowUtil.setBackgroundAlpha(activity, 1.0f)
			}
		}
	}
}
