/*
 * ViewPager whose swiping can be switched off: while noScroll is true, both touch hooks return
 * false without calling the superclass, so drags are neither intercepted nor turn pages.
 */
package cn.nornefen.yunsung.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class NoScrollViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    var noScroll = false
        set(value) {
            field = value
            invalidate()
        }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean = !noScroll && super.onInterceptTouchEvent(event)
    override fun onTouchEvent(event: MotionEvent): Boolean = !noScroll && super.onTouchEvent(event)
}
