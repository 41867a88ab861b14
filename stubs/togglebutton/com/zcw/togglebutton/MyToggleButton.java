// Stand-in for zcw's togglebutton MyToggleButton: an on/off switch view that tells its listener when tapped.
package com.zcw.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MyToggleButton extends View {
    /** Told the new state when the user taps the switch. */
    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean on;
    private OnToggleChanged listener;

    public MyToggleButton(Context context) {
        this(context, null);
    }

    public MyToggleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnClickListener(v -> {
            on = !on;
            invalidate();
            if (listener != null) listener.onToggle(on);
        });
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }

    /** Sets the state without telling the listener. */
    public void toggleOn() {
        setToggleOn(true);
    }

    public void toggleOff() {
        setToggleOff(true);
    }

    public void setToggleOn(boolean animate) {
        on = true;
        invalidate();
    }

    public void setToggleOff(boolean animate) {
        on = false;
        invalidate();
    }

    /** At wrap_content a small switch (50 × 30 dp), not the whole space offered. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float dp = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * dp), widthMeasureSpec), resolveSize((int) (30 * dp), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = h / 2;
        paint.setColor(on ? Color.rgb(76, 175, 80) : Color.rgb(200, 200, 200));
        canvas.drawRoundRect(0, 0, w, h, r, r, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(on ? w - r : r, r, r - 3, paint);
    }
}
