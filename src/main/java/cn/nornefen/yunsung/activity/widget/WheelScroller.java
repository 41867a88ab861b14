/*
 * Moves a WheelView vertically by stepping an Android Scroller from a Handler. A fling or a call
 * to startScrollBy resets lastScrollY, starts the Scroller from Y 0 and posts message 0. Each
 * message reads the Scroller's new Y, hands the difference to WheelView.scrollBy, and reposts
 * itself until the Scroller finishes. When a message 0 run ends, any leftover offset is settled by
 * a second scroll that runs as message 1. When that ends, the wheel's listeners get onScrollEnd
 * and its offset is reset to zero.
 */
package cn.nornefen.yunsung.activity.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

import listener.EntityClickListener;

public final class WheelScroller {

    public final Context context;
    public final GestureDetector gestureDetector;
    public final Handler handler;

    public final ScrollHost host;
    public Scroller scroller;
    public float touchY;

    /**
     * Set by notifyScrollStart and cleared only when a message 1 run ends, so repeated starts in
     * between fire onScrollStart just once.
     */
    public boolean scrolling;
    /**
     * The last Scroller Y the handler consumed. It is reset to 0 before each new scroll because
     * every scroll starts its Scroller at Y 0.
     */
    public int lastScrollY;

    public WheelScroller(Context context, ScrollHost host) {

        GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The fling starts at Y 0, so the handler's first delta is measured from 0.
                lastScrollY = 0;
                // The bounds are plus and minus Integer.MAX_VALUE, so only the velocity limits the
                // fling. Because the velocity is negated and the handler uses lastScrollY minus
                // currY, a downward fling (positive velocityY) yields positive deltas.
                int maxY = 0x7FFFFFFF;
                int minY = -maxY;
                scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, minY, maxY);
                // Both message kinds are cleared first, so only one chain of steps runs at a time.
                handler.removeMessages(0);
                handler.removeMessages(1);
                handler.sendEmptyMessage(0);
                return true;
            }
        };

        // message 0 drives the running scroll, message 1 follows once it has finished
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // computeScrollOffset advances the Scroller to the current time. With lastScrollY
                // 0 and currY -30, for example, the delta is 30.
                scroller.computeScrollOffset();
                int currY = scroller.getCurrY();
                int delta = lastScrollY - currY;
                lastScrollY = currY;
                if (delta != 0) {
                    // host is cast to WheelView.WheelViewHost here and in each other step, so any
                    // other ScrollHost throws ClassCastException on first use.
                    WheelView wheelView = ((WheelView.WheelViewHost) host).wheelView;
                    WheelView.scrollBy(wheelView, delta);
                    int curOffset = wheelView.scrollOffset;
                    int height = wheelView.getHeight();
                    // keep the offset within one view height
                    if (curOffset > height) {
                        // For example, with height 200 and offset 250, the offset becomes 200 and
                        // the wheel's scroller is stopped.
                        wheelView.scrollOffset = height;
                        wheelView.scroller.stop();
                    } else {
                        int bottom = -height;
                        if (curOffset < bottom) {
                            wheelView.scrollOffset = bottom;
                            wheelView.scroller.stop();
                        }
                    }
                }

                // Within one pixel of the end, the Scroller is forced finished so the chain stops
                // instead of polling for a sub-pixel remainder.
                if (Math.abs(currY - scroller.getFinalY()) < 1) {
                    scroller.getFinalY();
                    scroller.forceFinished(true);
                }

                if (!scroller.isFinished()) {
                    // Reposts the same message kind, so a running message 1 chain stays message 1.
                    handler.sendEmptyMessage(msg.what);
                } else if (msg.what == 0) {
                    WheelView wheelView = ((WheelView.WheelViewHost) host).wheelView;
                    if (Math.abs(wheelView.scrollOffset) > 1) {
                        wheelView.scroller.startScrollBy(wheelView.scrollOffset);
                    }
                    handler.removeMessages(0);
                    handler.removeMessages(1);
                    handler.sendEmptyMessage(1);
                } else if (scrolling) {
                    WheelView wheelView = ((WheelView.WheelViewHost) host).wheelView;
                    if (wheelView.scrolling) {
                        for (EntityClickListener scrollListener : wheelView.scrollListeners) {
                            scrollListener.onScrollEnd();
                        }
                        wheelView.scrolling = false;
                    }
                    wheelView.scrollOffset = 0;
                    wheelView.invalidate();
                    scrolling = false;
                }
            }
        };

        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context);
        this.host = host;
        this.context = context;
    }

    /**
     * Only ends the Scroller; a pending message then sees it finished and takes the matching end
     * branch.
     */
    public final void stop() {
        scroller.forceFinished(true);
    }

    /**
     * Scrolls from Y 0 by scrollOffset over 400 ms, cancels any running chain, starts message 0
     * and reports the start.
     */
    public final void startScrollBy(int scrollOffset) {
        scroller.forceFinished(true);
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, scrollOffset, 400);
        handler.removeMessages(0);
        handler.removeMessages(1);
        handler.sendEmptyMessage(0);
        notifyScrollStart();
    }

    /**
     * Fires onScrollStart only when no scroll is marked, and sets the wheel's flag so the message
     * 1 end branch later fires onScrollEnd.
     */
    public final void notifyScrollStart() {
        if (!scrolling) {
            scrolling = true;
            WheelView wheelView = ((WheelView.WheelViewHost) host).wheelView;
            wheelView.scrolling = true;
            for (EntityClickListener scrollListener : wheelView.scrollListeners) {
                scrollListener.onScrollStart();
            }
        }
    }

    /**
     * Has no members; the code reaches the wheel by casting a host to WheelView.WheelViewHost.
     */
    public interface ScrollHost {

    }
}
