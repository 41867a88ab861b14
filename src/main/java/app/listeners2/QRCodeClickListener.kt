/*
 * Handles taps on the QR screen. The action number picks the result: go back, open the photo
 * popup, start the camera, or close the more menu. The popup is built lazily and stored on the
 * activity, so it and its listeners are shared by every later tap.
 */
package app.listeners2

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.util.WindowUtil
import app.widget.CustomPopupWindow
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.my.ActivityQRcode

class QRCodeClickListener(
	private val activity: ActivityQRcode,
	private val action: Int
) : View.OnClickListener {

	override fun onClick(view: View) {
		val activity = activity
		when (action) {
			0 -> {
				activity.onBackPressed()
			}
			1 -> {
				// The popup is built once and then reused. Its album, camera and cancel items
				// route to QRCodeMenuClickListener 2, this class with 2, and
				// QRCodeMenuClickListener 3.
				if (activity.popupWindow == null) {
					val view = LayoutInflater.from(activity.context).inflate(R.layout.pop_photo, null)
					activity.popupWindow = CustomPopupWindow(activity.context, view)
					val albumListener = QRCodeMenuClickListener(activity, 2)
					view.findViewById<View>(R.id.pop_photo_album).setOnClickListener(albumListener)
					val cameraListener = QRCodeClickListener(activity, 2)
					view.findViewById<View>(R.id.pop_photo_camera).setOnClickListener(cameraListener)
					val cancelListener = QRCodeMenuClickListener(activity, 3)
					view.findViewById<View>(R.id.pop_photo_cancel).setOnClickListener(cancelListener)
					activity.popupWindow!!.setOnDismissListener(PopupDismissListener(activity, 0))
				}
				// Dims the window to 0.5 before showing the popup. The PopupDismissListener set
				// above restores 1.0.
				WindowUtil.setBackgroundAlpha(activity, 0.5f)
				activity.popupWindow!!.showAtLocation(activity.findViewById<View>(id.main) as LinearLayout, Gravity.BOTTOM, 0, 0)
			}
			2 -> activity.onCameraClick()
			else -> {
				// QRCodeMenuClickListener wires its cancel item to action 3, which lands here.
				// morePopup must already exist.
				activity.morePopup!!.dismiss()
			}
		}
	}
}
