/*
 * Draws a horizontal strip split into segmentCount equal slots and paints one rounded bar in the
 * slot at currentIndex. Setting currentIndex or lineColor triggers a redraw. An index outside 0
 * until segmentCount draws nothing.
 */
package cn.nornefen.yunsung.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import cn.nornefen.eyunshang.R
import graphics.ColorUtil

class MyIndicatorLine(context: Context?, attrs: AttributeSet?) : View(context, attrs) {
    @JvmField var segmentCount = 1
    /**
     * Holds a color resource id. The setter resolves it through ColorUtil onto the paint, but the
     * setter does not run for this default, so the init block resolves it too.
     */
    var lineColor: Int = R.color.colorBlue
        @SuppressLint("ResourceType")
        set(value) {
            paint.color = ColorUtil.getColor(value, context)
            field = value
            invalidate()
        }
    var currentIndex = 0
        set(value) {
            field = value
            invalidate()
        }
    private val paint = Paint()
    private val gapRatio = 2

    init {
        val dm = DisplayMetrics()
        val windowManager = context!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(dm)
        paint.color = ColorUtil.getColor(lineColor, context)
        paint.isAntiAlias = true
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Each bar is centred in its slot and is half the slot's width: width 400 with
        // segmentCount 4 gives slots of 100, and the bar at index 1 spans 125 to 175.
        val segmentWidth = width*1.0f / segmentCount
        val space = segmentWidth / gapRatio
        val radius = height * 1.0f
        for (i in 0 until segmentCount) {
            if (i == currentIndex) {
                canvas.drawRoundRect(RectF(i * segmentWidth + (segmentWidth - space) / 2, 0f, (i + 1) * segmentWidth - (segmentWidth - space) / 2, height*1.0f), radius, radius, paint)
            }
        }
    }
}
