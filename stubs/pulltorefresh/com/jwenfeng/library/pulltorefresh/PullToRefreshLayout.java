// Stand-in for jwenfeng pulltorefresh's PullToRefreshLayout: pull its content view down to refresh, up to load more.
package com.jwenfeng.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

public class PullToRefreshLayout extends FrameLayout {
    private final TextView tip;
    private final int trigger;
    private final int slop;
    private BaseRefreshListener listener;
    private boolean canLoadMore = true;
    private boolean busy;
    private float downY;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        trigger = (int) (56 * getResources().getDisplayMetrics().density);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        tip = new TextView(context);
        tip.setGravity(Gravity.CENTER);
        tip.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(tip, new LayoutParams(LayoutParams.MATCH_PARENT, trigger));
    }

    public void setRefreshListener(BaseRefreshListener listener) {
        this.listener = listener;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public void finishRefresh() {
        reset();
    }

    public void finishLoadMore() {
        reset();
    }

    private void reset() {
        busy = false;
        tip.setVisibility(GONE);
        View content = content();
        if (content != null) content.setTranslationY(0);
    }

    private View content() {
        return getChildCount() > 0 && getChildAt(0) != tip ? getChildAt(0) : null;
    }

    /** Whether a pull by dy (down > 0) starts here: the content is at its top (or end) and nothing is loading. */
    private boolean pulls(float dy) {
        View content = content();
        if (busy || listener == null || content == null || Math.abs(dy) <= slop) return false;
        return dy > 0 ? !content.canScrollVertically(-1) : canLoadMore && !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && pulls(ev.getY() - downY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float pull = Math.max(-2 * trigger, Math.min(2 * trigger, (ev.getY() - downY) / 2));
        View content = content();
        if (busy || content == null) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pull < 0 && !canLoadMore) pull = 0;
                content.setTranslationY(pull);
                ((LayoutParams) tip.getLayoutParams()).gravity = pull >= 0 ? Gravity.TOP : Gravity.BOTTOM;
                tip.setText(Math.abs(pull) >= trigger ? "松开刷新" : pull >= 0 ? "下拉刷新" : "上拉加载更多");
                tip.setVisibility(pull == 0 ? GONE : VISIBLE);
                tip.requestLayout();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (Math.abs(pull) < trigger || listener == null || ev.getActionMasked() == MotionEvent.ACTION_CANCEL
                        || (pull < 0 && !canLoadMore)) {
                    reset();
                    return true;
                }
                busy = true;
                content.setTranslationY(pull > 0 ? trigger : -trigger);
                tip.setText(pull > 0 ? "正在刷新..." : "正在加载...");
                if (pull > 0) listener.refresh();
                else listener.loadMore();
                return true;
            default:
                return true;
        }
    }
}
