/*
 * A long press opens a dialog with two items that can't be cancelled. Picks go to
 * DialogButtonListener action 0, where index 0 saves the QR bitmap and index 1 shares it.
 */
package app.listeners2

import android.view.View
import androidx.appcompat.app.AlertDialog
import cn.nornefen.yunsung.activity.my.ActivityQRcode

class QRCodeLongClickListener(
	private val activity: ActivityQRcode
) : View.OnLongClickListener {

	override fun onLongClick(view: View): Boolean {
		val builder = AlertDialog.Builder(activity)
		builder.setCancelable(false)
		builder.setTitle("选择")
		val listener = DialogButtonListener(activity, 0)
		// -1 leaves no item checked at the start.
		builder.setSingleChoiceItems(arrayOf<CharSequence>("存储至手机", "分享"), -1, listener)
		builder.setNegativeButton("取消", EditorActionListener(0))
		builder.create()
		builder.create().show()
		// Returning true consumes the long press, so no normal click follows it.
		return true
	}
}
