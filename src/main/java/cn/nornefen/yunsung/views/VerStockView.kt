/*
 * Draws one colour's stock summary: a title with its name and total, then one row per size entry.
 * Each row shows the size name, the stock or in-transit count (chosen by current) and the sold
 * count. mPaint, cl and its info list must be set before the first draw, because they are
 * force-unwrapped.
 */
package cn.nornefen.yunsung.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.Color
import graphics.ColorUtil

/**
 * Description:库存 竖向排列
 */
class VerStockView(context: Context) : View(context) {
    var mPaint: Paint? = null
    lateinit var cl: Color
    var mPading = 0f
    var mMargin = 0f
    var density = 0f
    var current = false

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        /** name(stocks) */
        mPaint!!.textSize = density * 15
        mPaint!!.color = ColorUtil.getColor(R.color.colorPrimaryDark, context)
        // mPading is both the left inset and the row height. The title sits at (n+1)*mPading/2, so
        // 3 sizes with mPading 40 put it at 80, midway between rows at 40 and 120.
        canvas.drawText(
            "${cl.colorname!!}(合计${cl.stock})",
            mPading, (cl.info!!.size + 1) * mPading / 2, mPaint!!
        )
        mPaint!!.color = ColorUtil.getColor(R.color.colorLight, context)
        mPaint!!.textSize = density * 12
        cl.info!!.forEachIndexed { index, sizeInfo ->
            canvas.drawText(sizeInfo.sizename.toString(), width / 2f, mPading * (index + 1), mPaint!!)
            if (current) {//库存
                canvas.drawText(
                    "库存: ${sizeInfo.stock}", width * 5 / 8f, mPading * (index + 1), mPaint!!
                )
            } else {//在途
                canvas.drawText(
                    "在途: ${sizeInfo.trans}", width * 5 / 8f, mPading * (index + 1), mPaint!!
                )
            }
            canvas.drawText(
                "已售: ${sizeInfo.sold}", width * 13 / 16f, mPading * (index + 1), mPaint!!
            )
        }
    }
}
