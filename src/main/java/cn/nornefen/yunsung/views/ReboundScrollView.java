/*
 * Adds an overscroll bounce to a scroll view: while a drag continues past an edge, the first child
 * is shifted by about a quarter of the finger's travel, and on release it slides back.
 * onFinishInflate captures that child and onLayout records its laid-out bounds in originalRect.
 * dispatchTouchEvent then uses those bounds as the rest position for every offset and for the
 * return. The edge flags, start Y and reboundActive carry state between the down, move and
 * up/cancel branches of one gesture.
 */
package cn.nornefen.yunsung.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * 继承ScrollView实现回弹效果
 */
public class ReboundScrollView extends ScrollView {

    // 用于记录正常的布局位置
    public final Rect originalRect = new Rect();

    public View contentView; // 处理回弹的子View
    /**
     * True at scroll 0, or when the content height is less than scrollY plus the view height, as
     * when the content is shorter than the view.
     */
    public boolean atTop = false; // 是否在顶部，“顶部”这描述不准，因为顶部位置 和 底部(ScrollView滚动到底) 时为true
    public boolean atBottom = false; // 是否在底部 "底部"描述不准
    public float touchStartY; // 手指按下时y的坐标
    public boolean reboundActive = false; // 是否要执行回弹动画

    public ReboundScrollView(Context context) {
        super(context);
    }

    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {

            // Only the first child is moved by the bounce.
            contentView = getChildAt(0);
        }
    }

    @Override

    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (contentView == null) {
            return;
        }
        final int left = contentView.getLeft();
        final int top = contentView.getTop();
        final int right = contentView.getRight();
        final int bottom = contentView.getBottom();
        // Refreshed after every layout, so both the drag offset and the return are measured from
        // the latest rest position.
        originalRect.set(left, top, right, bottom);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {

        if (contentView == null) {
            return super.dispatchTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Example: view height 800, content height 2000, scrollY 1200 gives atBottom true
                // (2000 <= 2000) and atTop false (scrollY is not 0 and 2000 < 2000 fails).
                atTop = getScrollY() == 0 || contentView.getHeight() < getScrollY() + getHeight();
                atBottom = contentView.getHeight() <= getScrollY() + getHeight();
                touchStartY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:

                // Away from both edges the scroll view scrolls normally. Each move refreshes the
                // start point and flags, so the bounce distance counts from where an edge was
                // first reached.
                if (!atTop && !atBottom) {
                    touchStartY = event.getY();
                    atTop = getScrollY() == 0 || contentView.getHeight() < getScrollY() + getHeight();
                    atBottom = contentView.getHeight() <= getScrollY() + getHeight();
                    return super.dispatchTouchEvent(event); // 实现ScrollView滑动到头了，继续下拉滑动
                }

                // Positive when the finger has moved down since touchStartY.
                int y = (int) (event.getY() - touchStartY);
                //判断触发回弹的条件
                boolean shouldMove = false;
                if (atTop && y > 0) { // 滑到顶部，并且继续下拉
                    shouldMove = true;
                } else if (atBottom && y < 0) { // 滑到底部，并且继续上拉
                    shouldMove = true;
                } else if (atBottom && atTop) {  // 顶部和底部同时成立时，任意方向都回弹
                    shouldMove = true;
                }

                if (shouldMove) {
                    //执行回弹
                    int offset = (int) (y * 0.5f) / 2;//偏移量约为手指移动距离的四分之一
                    contentView.layout(originalRect.left, originalRect.top + offset,
                            originalRect.right, originalRect.bottom + offset);
                    reboundActive = true; // 标记要执行回弹动画
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (reboundActive) {

                    // The deltas are the shifted top and the rest top. After the immediate layout
                    // reset, a rest top of 0 makes the drawing slide from the offset back to 0
                    // over 300 ms.
                    Animation anim = new TranslateAnimation(0, 0,
                            contentView.getTop(), originalRect.top);
                    anim.setDuration(300);
                    contentView.startAnimation(anim);
                    contentView.layout(originalRect.left, originalRect.top,
                            originalRect.right, originalRect.bottom);
                    reboundActive = false;
                    // Cleared so the next down recomputes them.
                    atTop = atBottom = false;
                }
                break;
        }
        // Every event still reaches ScrollView, so normal scrolling and child touches go on during
        // a bounce.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

    }				
}
