/*
 * Each framework callback is forwarded straight to the given Callback without its dx and dy
 * arguments. Vertical clamping is not forwarded, so ViewDragHelper's default of 0 applies. The
 * owning layout must route its intercept, touch and computeScroll calls through these methods for
 * dragging to work.
 */
package drag;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.customview.widget.ViewDragHelper;

/**
 * androidx ViewDragHelper under the names SlidingLayout uses: dragState mirrors the helper's drag
 * state (0 idle, 1 dragging, 2 settling) and is already updated when Callback.onViewDragStateChanged
 * runs; Callback.tryCaptureView takes (pointerId, child).
 */
public class DragHelper {
    /**
     * ViewDragHelper keeps the actual state, and this public copy only follows its state
     * callbacks.
     */
    public int dragState = ViewDragHelper.STATE_IDLE;
    private final ViewDragHelper helper;

    public abstract static class Callback {
        public abstract boolean tryCaptureView(int pointerId, View child);

        public void onViewDragStateChanged(int state) {
        }

        public void onViewPositionChanged(View changedView, int left, int top) {
        }

        public void onViewReleased(View releasedChild, float xvel, float yvel) {
        }

        public int getViewHorizontalDragRange(View child) {
            return 0;
        }

        /**
         * The default returns 0, which pins the captured view's left edge at 0 unless overridden.
         */
        public int clampViewPositionHorizontal(View child, int left) {
            return 0;
        }
    }

    public DragHelper(Context context, ViewGroup parent, final Callback callback) {
        helper = ViewDragHelper.create(parent, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return callback.tryCaptureView(pointerId, child);
            }

            @Override
            public void onViewDragStateChanged(int state) {
                dragState = state;
                callback.onViewDragStateChanged(state);
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                callback.onViewPositionChanged(changedView, left, top);
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                callback.onViewReleased(releasedChild, xvel, yvel);
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return callback.getViewHorizontalDragRange(child);
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                return callback.clampViewPositionHorizontal(child, left);
            }
        });
    }

    public boolean smoothSlideViewTo(View child, int finalLeft, int finalTop) {
        // True means the view still has to move, and the caller must then invalidate and keep
        // calling continueSettling from computeScroll.
        return helper.smoothSlideViewTo(child, finalLeft, finalTop);
    }

    /** True while the settle animation still runs (call from computeScroll). */
    public boolean continueSettling() {
        // Passing true makes the helper post its final change to idle instead of reporting it
        // inside computeScroll.
        return helper.continueSettling(true);
    }

    public void processTouchEvent(MotionEvent event) {
        helper.processTouchEvent(event);
    }

    public boolean shouldInterceptTouchEvent(MotionEvent event) {
        return helper.shouldInterceptTouchEvent(event);
    }
}
