/*
 * A ViewGroup that places visible children left to right with a 6 dp gap and wraps to a new row
 * when the next child would overflow the content width. Rows are also 6 dp apart, and each row is
 * as tall as its tallest child. onMeasure and onLayout apply the same wrap rule and must stay in
 * step.
 */
package cn.nornefen.yunsung.views

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

/** 自动换行的横向布局：子视图从左到右排，放不下时折到下一行（用于筛选标签） */
class WarpLinearLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {
    private val spacing = (6 * resources.displayMetrics.density).toInt()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        // With an UNSPECIFIED width nothing wraps, and the width becomes the single row's length
        // plus padding.
        val unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
        var x = 0
        var lineHeight = 0
        var height = 0
        var widest = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            val w = child.measuredWidth
            // x > 0 keeps a child wider than the row on a row of its own. Example: max 300, gap
            // 12, children 150 and 160: x becomes 162, and 162 + 160 > 300 moves the second child
            // down.
            if (!unbounded && x > 0 && x + w > maxWidth) {
                height += lineHeight + spacing
                x = 0
                lineHeight = 0
            }
            x += w + spacing
            // Subtracting spacing drops the gap after the row's last child.
            widest = maxOf(widest, x - spacing)
            lineHeight = maxOf(lineHeight, child.measuredHeight)
        }
        height += lineHeight
        val width = if (unbounded) widest + paddingLeft + paddingRight else MeasureSpec.getSize(widthMeasureSpec)
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val maxWidth = r - l - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var lineHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            val w = child.measuredWidth
            if (x > 0 && x + w > maxWidth) {
                y += lineHeight + spacing
                x = 0
                lineHeight = 0
            }
            child.layout(paddingLeft + x, paddingTop + y, paddingLeft + x + w, paddingTop + y + child.measuredHeight)
            x += w + spacing
            lineHeight = maxOf(lineHeight, child.measuredHeight)
        }
    }
}
