/*
 * Recolors a DragFloatActionButton on every frame of a ValueAnimator by building a new rounded
 * rectangle drawable whose fill mixes the blue and red color resources by the current animated
 * value.
 */
package app.widget

import android.animation.ValueAnimator
import android.graphics.drawable.GradientDrawable
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.views.DragFloatActionButton
import graphics.ColorUtil
import app.util.MoneyFormatter

/** 按钮背景由蓝色渐变为红色 */
class ColorAnimationListener(private val button: DragFloatActionButton) :
	ValueAnimator.AnimatorUpdateListener {
	override fun onAnimationUpdate(animator: ValueAnimator) {
		// Going through toString lets a Float or an Int animated value parse the same way.
		val fraction: Float = animator.animatedValue.toString().toFloat()
		val gd = GradientDrawable()
		gd.shape = GradientDrawable.RECTANGLE
		gd.gradientType = GradientDrawable.LINEAR_GRADIENT
		gd.cornerRadius = 80f
		gd.setColor(MoneyFormatter.blendColor(ColorUtil.getColor(R.color.colorBlue, button.context), fraction,
			ColorUtil.getColor(R.color.colorRed, button.context)))
		button.background = gd
	}
}
