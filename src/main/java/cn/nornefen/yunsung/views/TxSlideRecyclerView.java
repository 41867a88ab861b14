/*
 * Another swipe-to-reveal list: a row whose second child is a menu can be dragged up to that
 * menu's width and then settles open or closed. onInterceptTouchEvent picks the row under the down
 * point with findChildViewUnder. If a different row is open, it animates that row closed and
 * swallows the down; otherwise it claims moves that look horizontal. onTouchEvent scrolls the row,
 * measures velocity and starts the settling Scroller, and computeScroll applies it to slidingItem.
 * isIntercepted passes a claim from interception to onTouchEvent, and isSliding marks a drag in
 * progress.
 */
package cn.nornefen.yunsung.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class TxSlideRecyclerView extends RecyclerView {

    public ViewGroup slidingItem;
    public boolean isSliding;
    /**
     * Set whenever interception returns true; cleared by the next down or move handled in
     * onTouchEvent, or on up.
     */
    public boolean isIntercepted;

    public int lastX;

    /**
     * Width of the row's menu, or -1 when no row is under the point or the row lacks exactly two
     * children. Only a positive value allows sliding.
     */
    public int maxOffset;
    public int touchSlop;
    public int downX;
    public int downY;

    public Scroller scroller;

    public VelocityTracker velocityTracker;

    public TxSlideRecyclerView(Context context) {
        super(context);
        init();
    }

    public TxSlideRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TxSlideRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, so touchSlop and scroller exist before any touch arrives.
     */
    public final void init() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        scroller = new Scroller(getContext());
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                downX = x;
                downY = y;
                lastX = x;
                //事件的起源点寻找
                ViewGroup underView = (ViewGroup) findChildViewUnder(x, y);
                if (slidingItem != null && underView != slidingItem) {
                    //按下了其他item，将原先展开的item滑回
                    if (slidingItem.getScrollX() != 0) {
                        // The open row closes over 300 ms and the whole down is swallowed, so the
                        // first tap elsewhere only closes it. slidingItem still points to the old
                        // row, so computeScroll animates that row.
                        scroller.startScroll(slidingItem.getScrollX(), 0,
                                -slidingItem.getScrollX(), 0, 300);
                        invalidate();
                        //拦截此次事件
                        isIntercepted = true;
                        return true;
                    }
                }
                //1.赋值滑动item
                slidingItem = underView;
                //2.赋值最大滑动长度
                maxOffset = slidingItem != null && slidingItem.getChildCount() == 2 ? slidingItem.getChildAt(1).getWidth() : -1;

                break;
            case MotionEvent.ACTION_MOVE:
                // This first test passes only for rightward travel (x greater than downX) beyond
                // the slop that exceeds vertical travel, on a row with a menu.
                if (x - downX > touchSlop && x - downX > Math.abs(y - downY) && maxOffset > 0) {
                    isIntercepted = true;
                    return true;
                }

                velocityTracker.computeCurrentVelocity(1000);
                final int xVelocity = (int) Math.abs(velocityTracker.getXVelocity());
                final int yVelocity = (int) Math.abs(velocityTracker.getYVelocity());

                final int deltaX = Math.abs(x - downX);
                final int deltaY = Math.abs(y - downY);

                // Otherwise the gesture is claimed in one of two cases, on a menu row while the
                // list is idle. Either the horizontal speed reaches 500 px/s in either direction,
                // or sideways travel beyond the slop beats vertical travel in both distance and
                // speed.
                boolean isNeedSlide = (Math.abs(xVelocity) >= 500
                        || (deltaX > deltaY && xVelocity > yVelocity && deltaX > touchSlop))
                        && maxOffset > 0 && getScrollState() == SCROLL_STATE_IDLE;

                if (isNeedSlide) {
                    isIntercepted = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (velocityTracker != null) {
                    velocityTracker.clear();
                    velocityTracker.recycle();
                    velocityTracker = null;
                }

                // With no claim, an offset row snaps back without animation before the list
                // handles the release.
                if (slidingItem != null && slidingItem.getScrollX() != 0) {
                    slidingItem.scrollTo(0, 0);
                }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down was claimed only to close another row. Returning false ends this
                // gesture for the list, as Android then sends it no further events of this
                // gesture.
                if (isIntercepted) {
                    isIntercepted = false;
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                velocityTracker.computeCurrentVelocity(1000);
                int xVelocity = (int) Math.abs(velocityTracker.getXVelocity());
                int yVelocity = (int) Math.abs(velocityTracker.getYVelocity());

                int deltaX = Math.abs(x - downX);
                int deltaY = Math.abs(y - downY);

                // Once claimed or sliding, every move slides. Otherwise a fast, mostly horizontal
                // move, or any move with more sideways than vertical travel, starts sliding on a
                // menu row while the list is idle.
                boolean isNeedSlide = isIntercepted || isSliding
                        || (((Math.abs(xVelocity) >= 500 && xVelocity > yVelocity) || deltaX > deltaY)
                        && maxOffset > 0 && getScrollState() == SCROLL_STATE_IDLE);
                if (isNeedSlide) {
                    // Positive when the finger moves left. A step that would leave 0..maxOffset is
                    // skipped whole: with maxOffset 240, scrollX 230 and diffX 20, the 250 is
                    // rejected.
                    int diffX = lastX - x;

                    if (slidingItem.getScrollX() + diffX >= 0
                            && slidingItem.getScrollX() + diffX <= maxOffset) {
                        slidingItem.scrollBy(diffX, 0);
                    }
                    lastX = x;
                    isSliding = true;
                    isIntercepted = false;
                    // Consuming the move keeps RecyclerView from scrolling the list at the same
                    // time.
                    return true;
                }
                break;
            // No break: up falls through to the shared release handling.
            case MotionEvent.ACTION_UP:
                if (isIntercepted) {
                    isIntercepted = false;
                }
            case MotionEvent.ACTION_CANCEL:

                if (isSliding) {
                    //重置滑动标记
                    isSliding = false;

                    velocityTracker.computeCurrentVelocity(1000);
                    int offsetX = slidingItem.getScrollX();
                    // A right fling of 500 px/s or more closes the row and a left fling opens it.
                    // Otherwise the halfway rule decides: with maxOffset 240, offsetX 120 or less
                    // closes it, larger opens it. Duration in ms equals distance in px.
                    if (velocityTracker.getXVelocity() >= 500) {
                        scroller.startScroll(offsetX, 0, -offsetX, 0, Math.abs(offsetX));
                    } else if (velocityTracker.getXVelocity() < -500) {
                        scroller.startScroll(offsetX, 0, maxOffset - offsetX, 0, Math.abs(maxOffset - offsetX));
                    } else if (offsetX <= maxOffset / 2) {
                        scroller.startScroll(offsetX, 0, -offsetX, 0, Math.abs(offsetX));
                    } else {
                        scroller.startScroll(offsetX, 0, maxOffset - offsetX, 0, Math.abs(maxOffset - offsetX));
                    }
                    invalidate();
                } else {
                    // A touch that never slid closes any open row over 300 ms.
                    if (slidingItem != null && slidingItem.getScrollX() != 0) {
                        scroller.startScroll(slidingItem.getScrollX(), 0,
                                -slidingItem.getScrollX(), 0, 300);
                        invalidate();
                    }
                }

                if (velocityTracker != null) {
                    velocityTracker.clear();
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
        }
        // Unclaimed moves, downs and all releases still reach RecyclerView.
        return super.onTouchEvent(ev);
    }
    @Override
    public final void computeScroll() {
        if (scroller.computeScrollOffset()) {
            boolean isExist = true;
            // With a LinearLayoutManager, the animation only continues while slidingItem's
            // position is inside the visible range. Otherwise the Scroller stops and the row jumps
            // to the final X. Other managers always animate.
            if (getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
                int first = manager.findFirstVisibleItemPosition();
                int end = manager.findLastVisibleItemPosition();
                isExist = manager.getPosition(slidingItem) >= first && manager.getPosition(slidingItem) <= end;
            }
            if (isExist) {
                slidingItem.scrollTo(scroller.getCurrX(), 0);
                invalidate();
            } else {
                scroller.abortAnimation();
                slidingItem.scrollTo(scroller.getFinalX(), 0);
            }
        }
    }

    public void setOnScrollerChangeListener(ScrollerChangeListener scrollerChangeListener) {
    }

    public interface ScrollerChangeListener {
    }

}
