/*
 * Draws a row of count grey dots spaced four radii apart, with a slightly smaller coloured dot
 * over the one at position. The row's start is centred in onSizeChanged and setCount. setDes
 * changes the radius, setmPosition moves the highlight, and each setter redraws.
 */
package cn.nornefen.yunsung.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PagerIndicator extends View {
    public int dotRadius = 6;
    /**
     * count starts at 1, so before setCount a single dot is drawn at the horizontal centre.
     */
    public int count = 1, startX, centerY, position;
    public Paint inactivePaint, activePaint;

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        inactivePaint = new Paint();
        inactivePaint.setColor(Color.parseColor("#D9D9D9"));
        inactivePaint.setAntiAlias(true);

        activePaint = new Paint();
        activePaint.setColor(Color.parseColor("#c19f69"));
        activePaint.setAntiAlias(true);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldW, int oldH){
        int widthAvailable = w;
        // Computed when the size changes and in setCount, so later setDes calls keep the old
        // start. With w=300, radius 6 and count 5, startX=102 and dots fall at 102, 126, 150, 174,
        // 198.
        startX = widthAvailable / 2 - dotRadius * 2 * (count - 1);
        centerY = h / 2;
        super.onSizeChanged(w, h, oldW, oldH);
    }

    @Override
    public final void onDraw(Canvas canvas){
        super.onDraw(canvas);
        int x;
        for (int i = 0; i < count; i++) {
            x = startX + i * dotRadius * 4;
            canvas.drawCircle(x, centerY, dotRadius, inactivePaint);
        }
        // position is not clamped, so a value outside 0..count-1 puts the highlighted dot outside
        // the row.
        x = startX + position * dotRadius * 4;
        canvas.drawCircle(x, centerY, dotRadius -1, activePaint);
    }

    public void setDes(float size){
        double e = size/2d;
        double tag = e*10d;
        // The radius is size times five, truncated: size 1.3 gives 6.5 and a radius of 6.
        dotRadius = (int)(tag);
        invalidate();
    }


    public void setCount(int count){
        // Recomputes startX for the current width and redraws.
        this.count = count;
        startX = getWidth() / 2 - dotRadius * 2 * (count - 1);
        invalidate();
    }

    public void setmPosition(int mPosition){
        position = mPosition;
        invalidate();
    }
}
