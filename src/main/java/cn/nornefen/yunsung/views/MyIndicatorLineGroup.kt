/*
 * Animates its own horizontal scroll position: smoothScrollTo starts a 1000 ms Scroller run, and
 * computeScroll moves to each intermediate offset and posts another frame until the scroller
 * finishes.
 */
package cn.nornefen.yunsung.views

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.Scroller

class MyIndicatorLineGroup(context: Context?, attrs: AttributeSet?) : ViewGroup(context, attrs) {
    private val scroller = Scroller(context)
    var linNum = 4
        set(value) {
            field = value
            invalidate()
        }

    fun smoothScrollTo(fx: Int) {
        val dx = fx - scrollX
        scroller.startScroll(scrollX, 0, dx, 0, 1000)
        invalidate()
    }

    override fun computeScroll() {
        super.computeScroll()
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, scroller.currY)
            postInvalidate()
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {

    }

    fun setCurrentIndex(index: Int) {
        // The target is a multiple of width/linNum, negated for positive indices: width 400,
        // linNum 4 and index 2 scroll to -200, while index 0 returns to 0.
        this.smoothScrollTo((width / linNum) * index * (if (index > 0) -1 else 1))
        invalidate()
    }
}
