/*
 * Handles the same image load as the avatar callback, but when the load ends it redraws the QR
 * code through renderCode instead of starting a crop.
 */
package app.listeners2

import android.graphics.drawable.Drawable
import androidx.appcompat.widget.AppCompatImageView
import app.util.BitmapConverter
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.my.ActivityQRcode
import org.xutils.common.Callback

class QRCodeImageCallback(private val activity: ActivityQRcode) : Callback.CommonCallback<Drawable> {

	override fun onCancelled(cex: Callback.CancelledException?) {
	}

	override fun onError(ex: Throwable?, isOnCallback: Boolean) {
	}

	override fun onFinished() {
		activity.renderCode()
	}

	override fun onSuccess(drawable: Drawable) {
		// avatarBitmap is set before onFinished calls renderCode, so after a successful load the
		// redraw uses the new image.
		activity.avatarBitmap = BitmapConverter.toBitmap(drawable)
		activity.findViewById<AppCompatImageView>(id.mc_headImg).setImageBitmap(BitmapConverter.transformBitmap(activity.avatarBitmap))
	}
}
