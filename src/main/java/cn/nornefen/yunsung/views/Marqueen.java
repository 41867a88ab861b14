/*
 * Scrolls its text leftwards one pixel per step by posting itself as a Runnable, starting from the
 * constructor. Once the text has scrolled past, each run wraps the offset to minus the view width
 * and counts a repeat. It re-posts itself until the repeat limit is reached, then hides the view.
 * onDraw measures the text width once, and setVisibility clears the counters and that measurement.
 */
package cn.nornefen.yunsung.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public final class Marqueen extends TextView implements Runnable {
    public boolean mPaused;
    public boolean textWidthMegred;
    public int circleTimes = 10 * 1000000;
    public int mRepeatedTimes;
    /**
     * This is the delay in milliseconds between one-pixel steps, so a larger value scrolls slower.
     */
    public int mMoveSpeed = 8;
    public float mTextWidth;
    public int mXOffset;

    public final void setCircleTimes(int circleTimes) {
        this.circleTimes = circleTimes;
    }

    public final void setSpeed(int speed) {
        this.mMoveSpeed = speed;
    }

    @Override
    public void setVisibility(int visibility) {
        mRepeatedTimes = 0;
        textWidthMegred = false;
        mPaused = false;
        super.setVisibility(visibility);
    }

    private final void getTextWidth() {
        mTextWidth = getPaint().measureText(this.getText().toString());
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!textWidthMegred) {
            getTextWidth();
            textWidthMegred = true;
        }
    }

    @Override
    public final void run() {
        mXOffset++;
        scrollTo(this.mXOffset, 0);
        if (mXOffset >= this.mTextWidth) {
            mXOffset = -this.getWidth();
            if (mRepeatedTimes >= circleTimes) {
                setVisibility(GONE);
                // This is set after setVisibility, which itself clears mPaused; swapping the two
                // lines would keep the loop running.
                mPaused = true;
            }
            this.mRepeatedTimes++;
        }
        if (mPaused) return;

        postDelayed(this, mMoveSpeed);
    }

    public Marqueen(Context context, AttributeSet attrs) {
        super(context, attrs);
        removeCallbacks((Runnable)this);
        post((Runnable)this);
    }
}
