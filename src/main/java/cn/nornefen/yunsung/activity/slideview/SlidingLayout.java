/*
 * ViewGroup holding two full-size children, an ImageView behind and a FrameLayout container in
 * front; the container is dragged horizontally through a DragHelper. onTouchEvent forwards moves
 * and the final up to the helper only once a move has been seen in the left half of the screen. On
 * release the container settles back to 0 or slides to full width, and reaching full width with
 * drag state 0 finishes the host activity. While the container moves, the image scales and fades
 * with the drag fraction.
 */
package cn.nornefen.yunsung.activity.slideview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import gesture.RangePopupDismissListener;

import java.util.WeakHashMap;

import drag.DragHelper;

public class SlidingLayout extends ViewGroup {
    public FrameLayout container;
    public ImageView close;

    public DragHelper dragHelper;
    /**
     * Last left position of the container, written by both the clamp and the position callbacks.
     */
    public int dragOffset;
    public Boolean edgeTouched = false;
    public RangePopupDismissListener gestureDetector;
    /**
     * Read by SlidingActivity to hide the keyboard while a drag is under way.
     */
    public boolean dragging;
    /**
     * Claims a scroll when the horizontal distance is at least the vertical one; for example
     * dx=10, dy=4 gives true.
     */
    public final class ScrollAxisListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if(Math.abs(distanceY)<=Math.abs(distanceX)){
                return true;
            }
            return false;
        }
    }
    public final DragHelper.Callback dragCallback = new DragHelper.Callback() {
        @Override
        public final int clampViewPositionHorizontal(View child, int left) {
            // dragging becomes false only when the requested left is exactly 0.
            boolean moved = true;
            if (left == 0) {
                moved = false;
            }
            dragging = moved;
            // Left positions are capped at the layout width. For example, with dragOffset 0, a
            // left of -40 becomes (-40-0)/4+0 = -10.
            if (left >= SlidingLayout.this.getWidth()) {
                left = SlidingLayout.this.getWidth();
            } else if (left <= 0) {
                // dragging past the left edge only moves a quarter as far
                left = (left - dragOffset) / 4 + dragOffset;
            }
            dragOffset = left;

            return left;
        }

        @Override
        public final void onViewDragStateChanged(int state) {
            // Closes the activity only once the helper reports state 0 with the container at
            // exactly full width.
            if (dragHelper.dragState == 0 && dragOffset == getWidth()) {
                ((Activity) getContext()).finish();
            }
        }

        @Override
        public final void onViewPositionChanged(View changedView, int left, int top){
            dragOffset = left;
            // The scale runs from 0.9 at rest to 1.0 at full width, and the alpha from 0.3 to 1.0.
            // At half width, fract 0.5 gives scale 0.95 and alpha 0.65. A negative fract of -0.25
            // gives alpha 0.7.
            float fract = (left * 1.0F) / getWidth();
            float scale = 0.9F + (fract * 0.1F);
            close.setPivotX(close.getWidth() / 2);
            close.setPivotY(close.getHeight() / 2);
            close.setScaleX(scale);
            close.setScaleY(scale);

            View image = close;
            float alpha;
            if(fract < 0.0F){
                alpha = 1.0F + (fract * 1.2F);
            }else{
                alpha = 0.3F + (fract * 0.7F);
            }
            image.setAlpha(alpha);
        }

        @Override
        public final void onViewReleased(View releasedChild, float xvel, float yvel){
            float point = 0;
            // With width 1000: a rightward fling opens unless dragOffset is negative, and any
            // leftward fling closes. With zero velocity, an offset of 600 opens and 400 closes.
            if (xvel > point ? dragOffset < 0 : xvel < point || dragOffset <= getWidth() / 2) {
                settleClosed();
            } else {
                settleOpen();
            }
        }

        @Override
        public final int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public final boolean tryCaptureView(int pointerId, View child){
            // Only the container can be captured, so the image behind stays in place.
            return child == container;
        }
    };
    /**
     * invalidate leads to computeScroll, which keeps stepping the slide.
     */
    public final void settleClosed() {
        dragHelper.smoothSlideViewTo(container, 0, 0);
        invalidate();
    }

    public final void settleOpen() {
        dragHelper.smoothSlideViewTo(container, getWidth(), 0);
        invalidate();
    }

    public final void init(Context context) {
        close = new ImageView(context);
        addView(close);
        container = new FrameLayout(context);
        addView(container);
        // Created after both children exist, because the callback touches container and close.
        dragHelper = new DragHelper(getContext(), this, dragCallback);
        gestureDetector = new RangePopupDismissListener(context, new ScrollAxisListener());
    }

    @Override
    public final void computeScroll() {
        // Reposts itself each frame for as long as continueSettling returns true.
        if (dragHelper.continueSettling()) {
            postInvalidateOnAnimation();
        }
    }

    public SlidingLayout(Context context){
        super(context);
        init(context);
    }

    public SlidingLayout(Context context,AttributeSet attrs){
        super(context,attrs);
        init(context);
    }

    public SlidingLayout(Context context,AttributeSet attrs,int defStyleAttr){
        super(context,attrs,defStyleAttr);
        init(context);
    }
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        try {
            int i = event.getAction();
            // Action 1 is ACTION_UP and 2 is ACTION_MOVE. Every other action, including down, is
            // consumed without reaching the helper.
            if(i != 1) {
                if(i != 2) {
                    return true;
                }

                // rawX is in screen coordinates and is compared with half of this layout's width.
                if(event.getRawX() <= this.getWidth() / 2) {
                    this.edgeTouched = true;
                }
                else if(!this.edgeTouched.booleanValue()) {
                    return true;
                }
            }
            else {
                if(!this.edgeTouched.booleanValue()) {
                    return true;
                }

                this.edgeTouched = false;
            }

            this.dragHelper.processTouchEvent(event);
        }
        catch(Exception ex) {
            // errors from the drag helper are ignored
        }

        return true;
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every child is laid out to the same rectangle, so both fill the layout.
        int i =0;
        while(i<this.getChildCount()) {
            this.getChildAt(i).layout(l, t, r, b);
            ++i;
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int i = 0;
        while(i < this.getChildCount()) {
            // Children are measured with the parent's own specs so that each matches its size.
            this.getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
            ++i;
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepts only when the helper wants the event and the detector reports a mostly
        // horizontal scroll. The detector is not fed the event when the helper declines.
        return this.dragHelper.shouldInterceptTouchEvent(ev) && this.gestureDetector.impl.detector.onTouchEvent(ev) ? true : false;
    }
    public FrameLayout getContainer(){
        return container;
    }

    public ImageView getImg(){
        return close;
    }
}
