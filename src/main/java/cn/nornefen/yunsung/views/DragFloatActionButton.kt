/*
 * An image button that follows the finger once a touch passes the system touch slop, clamped
 * inside its parent. A touch that never passes the slop counts as a click. toggleExpanded runs a
 * 300 ms animator driven by ColorAnimationListener or its reverse. isExpanded changes only when
 * that animation ends, so a call made while one runs still sees the earlier state. The listener
 * hears only about finished expansions.
 */
package cn.nornefen.yunsung.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.appcompat.widget.AppCompatImageView
import app.widget.ColorAnimationListener
import app.widget.ReverseColorAnimationListener

/**
 * 可拖动的悬浮菜单按钮：拖动时跟手移动（限制在父布局内），轻点为点击。
 * toggleExpanded 在展开（蓝变红）与收起（红变蓝）之间切换，展开完成时回调 OnExpandListener。
 */
class DragFloatActionButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    interface OnExpandListener {
        fun onExpanded()
    }

    private var expandListener: OnExpandListener? = null
    var isExpanded = false
    val expanded: Boolean get() = isExpanded

    /**
     * downX/downY keep the raw ACTION_DOWN point for the slop test. lastX/lastY keep the previous
     * event's raw point, so each move shifts the view by the step since the last event.
     */
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var lastY = 0f
    private var dragging = false
    /**
     * Density-scaled distance in pixels that a touch must travel before it counts as a drag.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    fun setAnimationListener(listener: OnExpandListener?) {
        expandListener = listener
    }

    fun toggleExpanded() {
        val animator = ValueAnimator.ofFloat(0f, 1f).setDuration(300)
        if (!isExpanded) {
            animator.addUpdateListener(ColorAnimationListener(this))
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    isExpanded = true
                    expandListener?.onExpanded()
                }
            })
        } else {
            animator.addUpdateListener(ReverseColorAnimationListener(this))
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    isExpanded = false
                }
            })
        }
        animator.start()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Raw screen coordinates are used because the view itself moves, so view-local
                // coordinates would shift under the finger.
                downX = event.rawX; downY = event.rawY
                lastX = downX; lastY = downY
                dragging = false
                isPressed = true
            }
            MotionEvent.ACTION_MOVE -> {
                // Passing the slop on either axis starts the drag. dragging then stays true until
                // the next ACTION_DOWN, and the pressed look is dropped.
                if (!dragging && (Math.abs(event.rawX - downX) > touchSlop || Math.abs(event.rawY - downY) > touchSlop)) {
                    dragging = true
                    isPressed = false
                }
                if (dragging) {
                    val parentView = parent as? View
                    // Example: x 100, lastX 500, rawX 520 gives nx 120.
                    var nx = x + event.rawX - lastX
                    var ny = y + event.rawY - lastY
                    if (parentView != null) {
                        // The upper bound is the parent size minus the own size, floored at 0. A
                        // parent smaller than the button then gives the range 0..0, where coerceIn
                        // would otherwise throw for a max below its min.
                        nx = nx.coerceIn(0f, (parentView.width - width).toFloat().coerceAtLeast(0f))
                        ny = ny.coerceIn(0f, (parentView.height - height).toFloat().coerceAtLeast(0f))
                    }
                    x = nx; y = ny
                    lastX = event.rawX; lastY = event.rawY
                }
            }
            MotionEvent.ACTION_UP -> {
                isPressed = false
                // A release that ends a drag performs no click.
                if (!dragging) performClick()
            }
            MotionEvent.ACTION_CANCEL -> isPressed = false
        }
        // Returning true for every action keeps the later move and up events of the gesture coming
        // to this view.
        return true
    }

    override fun performClick(): Boolean = super.performClick()
}
