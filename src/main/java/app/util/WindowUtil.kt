/*
 * Sets the activity window's alpha and dim flag through its layout parameters; every other name
 * here calls setBackgroundAlpha.
 */
package app.util

import android.app.Activity
import android.view.WindowManager

/** 弹窗显示时调暗 / 恢复所在页面的背景：alpha 取 0..1，1 为不透明 */
object WindowUtil {
    @JvmStatic
    fun setBackgroundAlpha(activity: Activity?, alpha: Float) {
        // A null activity or window leaves everything unchanged.
        val window = activity?.window ?: return
        val lp = window.attributes
        lp.alpha = alpha
        // For example, 0.5 adds dimming behind the window, and 1 removes it.
        if (alpha < 1f) window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        else window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        // Changes to the attributes take effect only once they are assigned back to the window.
        window.attributes = lp
    }

    @JvmStatic
    fun setWindowAlpha(activity: Activity?, alpha: Float) = setBackgroundAlpha(activity, alpha)

    @JvmStatic
    fun dimBackground(activity: Activity?, alpha: Float) = setBackgroundAlpha(activity, alpha)

    @JvmStatic
    fun showBackgroundAlpha(activity: Activity?, alpha: Float) = setBackgroundAlpha(activity, alpha)

    @JvmStatic
    fun setAlpha(activity: Activity?, alpha: Float) = setBackgroundAlpha(activity, alpha)
}
