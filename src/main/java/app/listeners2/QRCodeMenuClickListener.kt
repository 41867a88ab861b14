/*
 * Handles the QR screen's more menu and its photo actions. Action 0 builds and shows the menu. 1
 * reloads the current user's avatar. 2 opens the gallery. 3 closes the photo popup. 4 moves to the
 * next code style. Any other value saves the code image. Menu items route back into this class
 * with actions 4 and 5 and into QRCodeClickListener with action 3.
 */
package app.listeners2

import android.content.Context
import android.graphics.BitmapFactory
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.util.AppState
import app.util.ToastUtils
import app.util.WindowUtil
import app.widget.CustomPopupWindow
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.my.ActivityQRcode
import app.image.ImageLoader
import unnamed.getAccountName

class QRCodeMenuClickListener(
	private val activity: ActivityQRcode,
	private val action: Int
) : View.OnClickListener {

	override fun onClick(view: View) {
		val activity = activity
		when (action) {
			0 -> {
				// The pop_sex layout is reused: pop_sex_male becomes the style switcher (action
				// 4), pop_sex_female becomes save (action 5), and pop_sex_all becomes cancel. The
				// menu is built only once.
				if (activity.morePopup == null) {
					val view = LayoutInflater.from(activity.context).inflate(R.layout.pop_sex, null)
					activity.titleView = view.findViewById<View>(R.id.pop_sex_male) as TextView
					activity.subtitleView = view.findViewById<View>(R.id.pop_sex_female) as TextView
					activity.titleView!!.setOnClickListener(QRCodeMenuClickListener(activity, 4))
					val cancel = view.findViewById<View>(R.id.pop_sex_all) as TextView
					cancel.text = "取消"
					cancel.setOnClickListener(QRCodeClickListener(activity, 3))
					activity.titleView!!.text = "换个样式"
					activity.subtitleView!!.text = "保存图片"
					activity.subtitleView!!.setOnClickListener(QRCodeMenuClickListener(activity, 5))
					activity.morePopup = CustomPopupWindow(activity.context, view)
					activity.morePopup!!.setOnDismissListener(PopupDismissListener(activity, 1))
				}
				WindowUtil.setBackgroundAlpha(activity, 0.5f)
				activity.morePopup!!.showAtLocation(activity.findViewById<View>(id.main) as LinearLayout, Gravity.BOTTOM, 0, 0)
			}
			1 -> {
				val headImage = activity.findViewById<View>(id.mc_headImg) as AppCompatImageView
				// Needs a logged-in user with an avatar and a drawable already on mc_headImg, or a
				// !! throws.
				ImageLoader.loadImage(AppState.currentUser!!.avatar!!, activity, headImage.drawable!!, activity.findViewById<View>(id.mc_headImg) as AppCompatImageView)
			}
			2 -> activity.onGalleryClick()
			3 -> {
				activity.popupWindow!!.dismiss()
			}
			4 -> {
				// Each tap moves styleType one step through the cycle 321, 322, 317, 319, 318,
				// 328, 316, 315, and back to 321. A value outside this list stays unchanged.
				activity.morePopup!!.dismiss()
				val switch = activity.findViewById<View>(id.mc_switch) as TextView
				switch.visibility = View.GONE
				activity.bgBitmap = null
				// Only when the new style is 322 or 317 (reached from 321 or 322) do mc_switch and
				// a background show. The background is pickedBitmap, decoded once from bannersq.
				// For example, 322 becomes 317 with the background. The next tap makes 319, and
				// since bgBitmap was cleared above, it has none.
				when (activity.styleType) {
					321 -> {
						activity.styleType = 322
						switch.visibility = View.VISIBLE
						if (activity.pickedBitmap == null) {
							activity.pickedBitmap = BitmapFactory.decodeResource(activity.resources, R.mipmap.bannersq)
						}
						activity.bgBitmap = activity.pickedBitmap
					}
					322 -> {
						activity.styleType = 317
						switch.visibility = View.VISIBLE
						if (activity.pickedBitmap == null) {
							activity.pickedBitmap = BitmapFactory.decodeResource(activity.resources, R.mipmap.bannersq)
						}
						activity.bgBitmap = activity.pickedBitmap
					}
					317 -> activity.styleType = 319
					319 -> activity.styleType = 318
					318 -> activity.styleType = 328
					328 -> activity.styleType = 316
					316 -> activity.styleType = 315
					315 -> activity.styleType = 321
				}
				// The style is saved per account under "codeBitmapStyleType" plus the account
				// name. commit writes it synchronously before renderCode redraws.
				val accountName = getAccountName(AppState.currentUser)
				activity.context.getSharedPreferences("yunsung", Context.MODE_PRIVATE)
					.edit()
					.putInt("codeBitmapStyleType" + accountName, activity.styleType)
					.commit()
				activity.renderCode()
			}
			else -> {
				activity.morePopup!!.dismiss()
				val bitmap = activity.codeBitmap
				if (bitmap == null) {
					ToastUtils.showToast(activity.context, 2, "二维码加载失败，请重试!")
				} else {
					activity.saveBitmap(bitmap)
				}
			}
		}
	}
}
