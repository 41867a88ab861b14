package app.listeners2

import android.view.View
import androidx.appcompat.app.AlertDialog
import cn.nornefen.yunsung.activity.my.ActivityQRcode

class QRCodeLongClickListener(
	private val activity: ActivityQRcode
) : View.OnLongClickListener {

	/**
	 * Offers save or share for the QR code. Returning true consumes the long press, so no click
	 * follows.
	 */
	override fun onLongClick(view: View): Boolean {
		val builder = AlertDialog.Builder(activity)
		val p = builder.a
		p.k = false
		p.d = "选择"
		p.m = arrayOf<CharSequence>("存储至手机", "分享")
		val listener = DialogButtonListener(activity, 0)
		p.o = listener
		p.q = -1
		p.p = true
		builder.b("取消", EditorActionListener(0))
		builder.a()
		builder.a().show()
		return true
	}
}
