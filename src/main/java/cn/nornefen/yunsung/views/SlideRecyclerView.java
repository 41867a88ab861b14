/*
 * Lets each row of a vertical list be swiped left to reveal a menu, the row's second child, and
 * settles the row fully open or closed on release. onInterceptTouchEvent finds the row under the
 * down point, snaps a different open row shut and reads the menu width. It claims the gesture once
 * a horizontal fling or drag shows up. onTouchEvent then scrolls that row within the menu width
 * and starts the Scroller, and computeScroll applies the Scroller's positions each frame. The down
 * branch casts the layout manager to LinearLayoutManager.
 */
package cn.nornefen.yunsung.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SlideRecyclerView extends RecyclerView {

    //右侧菜单宽度总和
    public int menuWidth;

    //item滑动触发的最小距离
    public final int touchSlop;

    public float downX;
    public float downY;
    /**
     * X of the previous move, so each move scrolls by the step since the last one, not since down.
     */
    public float lastX;

    //是否发生滑动
    public boolean isSliding;

    //当前展开的item
    public ViewGroup openedItem;

    //当前按下的item在Adapter中的位置
    public int slidingPosition;

    public final Scroller scroller;

    public VelocityTracker velocityTracker;

    /**
     * Reused hit rectangle, allocated on the first down.
     */
    public Rect touchedRect;


    public SlideRecyclerView(Context context) {
        this(context, null);
    }

    public SlideRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent e) {
        int x = (int) e.getX();
        int y = (int) e.getY();

        //velocityTracker此时装载了这个MotionEvent事件
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        // Every event, down included, is fed in, so velocity in the move branch covers the whole
        // gesture.
        velocityTracker.addMovement(e);


        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //1.如果滑动未结束，取消滑动动画
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                //2.赋值按下的坐标
                downX = lastX = x;
                downY = y;

                //3.计算当前按到的item的索引
                int firstPos = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
                if (touchedRect == null) {
                    touchedRect = new Rect();
                }
                int count = getChildCount();
                //没有按到可见的item时为-1
                slidingPosition = -1;
                // Children are scanned from last to first, and the first visible one whose hit
                // rect holds the point wins. Example: first visible position 10 and child index 2
                // hit gives slidingPosition 12.
                for (int pos = count - 1; pos >= 0; --pos) {
                    View child = getChildAt(pos);
                    if (child.getVisibility() != View.VISIBLE) continue;
                    //判断该item包含按压的坐标
                    child.getHitRect(touchedRect);
                    if (touchedRect.contains(x, y)) {
                        slidingPosition = pos + firstPos;
                        break;
                    }
                }
                //4.按到了item时才处理
                if (slidingPosition != -1) {
                    //当前按到的item，包含左侧内容和右侧菜单
                    ViewGroup lastOpenedItem = openedItem;
                    // Subtracting the first visible position again turns the stored position back
                    // into the child index the loop found.
                    openedItem = (ViewGroup) getChildAt(slidingPosition - ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition());

                    //按下了其他item时，收起原先展开的item
                    if (lastOpenedItem != null && openedItem != lastOpenedItem) {
                        if (lastOpenedItem.getScrollX() != 0) {
                            // The previous row closes instantly, without animation.
                            lastOpenedItem.scrollTo(0, 0);
                        }
                    }

                    //childCount为2则菜单生效
                    if (openedItem.getChildCount() == 2) {
                        //menuWidth获得菜单的宽度
                        menuWidth = openedItem.getChildAt(1).getWidth();
                    } else {
                        menuWidth = -1;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                //1.在Move事件中对速度进行判断
                velocityTracker.computeCurrentVelocity(1000);
                float xVelocity = velocityTracker.getXVelocity();
                float yVelocity = velocityTracker.getYVelocity();
                //2.大于指定速度直接判定为滑动
                if (Math.abs(xVelocity) > 600 && Math.abs(xVelocity) > Math.abs(yVelocity)) {
                    isSliding = true;
                    return true;
                }

                //3.对滑动距离进行粗略判断
                if (Math.abs(x - downX) >= touchSlop && Math.abs(x - downX) > Math.abs(y - downY)) {
                    isSliding = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                //5.销毁变量，回收资源
                if (velocityTracker != null) {
                    velocityTracker.clear();
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        //没有发生滑动或没有按到item时交给父类处理
        if (!isSliding || slidingPosition == -1) {
            if (openedItem != null && openedItem.getScrollX() != 0) {
                openedItem.scrollTo(0, 0);
            }
            if (velocityTracker != null) {
                velocityTracker.clear();
                velocityTracker.recycle();
                velocityTracker = null;
            }
            return super.onTouchEvent(ev);
        }
        float x = ev.getX();

        //velocityTracker此时装载了这个MotionEvent事件
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (menuWidth != -1) {
                    // Positive when the finger moves left, which raises scrollX and uncovers the
                    // menu. Example: menuWidth 200, scrollX 190, dx 15 gives 205. That move is
                    // dropped, not clamped, while lastX still advances.
                    float dx = lastX - x;
                    //滑动后的偏移保持在(0, menuWidth]内
                    if (openedItem.getScrollX() + dx <= menuWidth && openedItem.getScrollX() + dx > 0) {
                        openedItem.scrollBy((int) dx, 0);
                    }
                    lastX = x;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (menuWidth != -1) {
                    //1.右侧菜单的滑出的距离
                    int scrollX = openedItem.getScrollX();
                    // 2. 判断当前快速滑动方向，或者是滑动距离来确定菜单的展开或关闭
                    velocityTracker.computeCurrentVelocity(1000);
                    float xVelocity = velocityTracker.getXVelocity();
                    // A left fling faster than 600 px/s opens fully. Duration in ms equals the
                    // remaining distance in px, so scrollX 50 and menuWidth 200 animate 150 px
                    // over 150 ms.
                    if (xVelocity < -600.0f) {
                        //向左快速滑动，展开菜单
                        //即构造一个从(scrollX,0)->(menuWidth,0)的滑动
                        scroller.startScroll(scrollX, 0, menuWidth - scrollX, 0, Math.abs(menuWidth - scrollX));
                    } else if (velocityTracker.getXVelocity() >= 600.0f) {
                        //向右快速滑动，关闭菜单
                        scroller.startScroll(scrollX, 0, -scrollX, 0, Math.abs(scrollX));
                    } else if (scrollX >= menuWidth / 2) {
                        //根据Menu滑出的位置判断
                        scroller.startScroll(scrollX, 0, menuWidth - scrollX, 0, Math.abs(menuWidth - scrollX));
                    } else {
                        scroller.startScroll(scrollX, 0, -scrollX, 0, Math.abs(scrollX));
                    }

                    // The redraw calls computeScroll, which steps the Scroller.
                    invalidate();
                }
                //一次滑动事件响应完毕
                //重置各项变量
                menuWidth = -1;
                isSliding = false;
                slidingPosition = -1;
                if (velocityTracker != null) {
                    velocityTracker.clear();
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }
        // Consumes every claimed event, so the list does not scroll during a swipe.
        return true;
    }


    /**
     * 将Scroller的当前位置应用到展开的item
     */
    @Override
    public final void computeScroll() {
        // While the Scroller is running, each frame moves the row picked at the last down and
        // requests another frame, until it finishes.
        if (scroller.computeScrollOffset()) {
            openedItem.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }
}
