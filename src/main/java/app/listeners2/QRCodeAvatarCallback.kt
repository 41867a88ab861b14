/*
 * Receives the result of an xUtils image load for the QR screen avatar. A successful load is kept
 * as avatarBitmap and shown, after transformBitmap, in mc_headImg. Cancel and error do nothing.
 * Once the load ends, onFinished starts a crop from cameraUri into cropUri using the fixed numbers
 * passed here.
 */
package app.listeners2

import android.graphics.drawable.Drawable
import androidx.appcompat.widget.AppCompatImageView
import app.util.BitmapConverter
import app.util.ImageUtil
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.my.ActivityQRcode
import org.xutils.common.Callback

class QRCodeAvatarCallback(private val activity: ActivityQRcode) : Callback.CommonCallback<Drawable> {

	override fun onCancelled(cex: Callback.CancelledException?) {
	}

	override fun onError(ex: Throwable?, isOnCallback: Boolean) {
	}

	override fun onFinished() {
		ImageUtil.startCrop(activity, activity.cameraUri, activity.cropUri, 1, 1, 600, 600)
	}

	override fun onSuccess(drawable: Drawable) {
		activity.avatarBitmap = BitmapConverter.toBitmap(drawable)
		activity.findViewById<AppCompatImageView>(id.mc_headImg).setImageBitmap(BitmapConverter.transformBitmap(activity.avatarBitmap))
	}
}
