/*
 * Adds one coloured view, as tall as the status bar, to the top of the window's decor so that area
 * shows the chosen colour. The view is created once and kept in tintView. Every enable or colour
 * call runs init first.
 */
package app.util

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat

/**
 * 状态栏着色（透明状态栏的系统上）：在窗口顶部铺一条与状态栏同高的色条。
 * 先 init/enable，再用颜色资源设置颜色。
 */
class SystemBarTintManager(private val activity: Activity) {
    private var tintView: View? = null

    fun init() {
        if (tintView != null) return
        val decor = activity.window.decorView as ViewGroup
        // The height comes from the platform's status_bar_height dimension, and if that is missing
        // the strip gets height 0.
        val resId = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        val height = if (resId > 0) activity.resources.getDimensionPixelSize(resId) else 0
        val view = View(activity)
        view.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP)
        decor.addView(view)
        tintView = view
    }

    fun enable() = init()
    fun enableTint() = init()
    fun prepare() = init()
    fun setStatusBarTintEnabled() = init()

    /** res 为颜色资源 id */
    fun setColor(res: Int) {
        init()
        // res must be a colour resource id, because a plain colour int is looked up as an id and
        // fails.
        tintView!!.setBackgroundColor(ContextCompat.getColor(activity, res))
    }

    fun setColorRes(res: Int) = setColor(res)
    fun setTintColor(res: Int) = setColor(res)
    fun setTintResource(res: Int) = setColor(res)
    fun setStatusBarTintResource(res: Int) = setColor(res)
}

typealias StatusBarTint = SystemBarTintManager
typealias StatusBarTinter = SystemBarTintManager
