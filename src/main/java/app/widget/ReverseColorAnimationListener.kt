/*
 * Recolors a DragFloatActionButton on every ValueAnimator frame with a new rounded rectangle whose
 * fill mixes red and blue by the animated value, passing the two colors in the opposite order to
 * ColorAnimationListener.
 */
package app.widget

import android.animation.ValueAnimator
import android.graphics.drawable.GradientDrawable
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.views.DragFloatActionButton
import graphics.ColorUtil
import app.util.MoneyFormatter

/** 按钮背景由红色渐变为蓝色 */
class ReverseColorAnimationListener(private val button: DragFloatActionButton) :
		ValueAnimator.AnimatorUpdateListener {
	override fun onAnimationUpdate(animator: ValueAnimator) {
		// Going through toString lets a Float or an Int animated value parse the same way.
		val fraction: Float = animator.animatedValue.toString().toFloat()
		val gd = GradientDrawable()
		gd.shape = GradientDrawable.RECTANGLE
		gd.gradientType = GradientDrawable.LINEAR_GRADIENT
		// GradientDrawable takes the corner radius in pixels, so the rounding does not scale with
		// screen density.
		gd.cornerRadius = 80f
		gd.setColor(MoneyFormatter.blendColor(ColorUtil.getColor(R.color.colorRed, button.context), fraction,
			ColorUtil.getColor(R.color.colorBlue, button.context)))
		button.background = gd
	}
}
