/*
 * Custom vertical picker that draws the text of a StringWheelAdapter around a centre row bounded
 * by two lines. Finger drags change scrollOffset through the static scrollBy, which turns whole
 * row heights of offset into a new current item and keeps the remainder as a visual shift. Flings
 * and the settle back to offset 0 are handled by WheelScroller, which reaches this view through
 * WheelViewHost. setCurrentItem is where the selection changes and the change listeners are told
 * the previous index.
 */
package cn.nornefen.yunsung.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import adapters.StringWheelAdapter;
import listener.EntityClickListener;
import listener.WheelChangeListener;

/**
 * 滚轮选择器：上下拖动或快速滑动切换选中项，中间一行为选中项。
 * 滑动与回弹由 WheelScroller 驱动（通过 scrollBy 改变偏移）。
 */
public class WheelView extends View {

    /** WheelScroller 通过它找到所属的滚轮 */
    public static final class WheelViewHost implements WheelScroller.ScrollHost {
        public final WheelView wheelView;

        public WheelViewHost(WheelView wheelView) {
            this.wheelView = wheelView;
        }
    }

    /**
     * Pixel shift of the rows from their rest position; after scrollBy it stays below one row
     * height, except when a drag overshoots either end of the list.
     */
    public int scrollOffset;
    public boolean scrolling;
    public final WheelScroller scroller;
    public final List<EntityClickListener> scrollListeners = new ArrayList<>();
    private final List<WheelChangeListener> changingListeners = new ArrayList<>();
    private StringWheelAdapter<?> adapter;
    private int currentItem;
    private int visibleItems = 5;
    private float lastTouchY;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final float density;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        textPaint.setTextSize(16 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(density);
        scroller = new WheelScroller(context, new WheelViewHost(this));
    }

    /** 按 delta 像素滚动；偏移超过一行时换选中项 */
    public static void scrollBy(WheelView wheel, int delta) {
        wheel.scrollOffset += delta;
        int itemHeight = wheel.getItemHeight();
        int count = wheel.scrollOffset / itemHeight;
        int pos = wheel.currentItem - count;
        // With no adapter, or an empty one, the upper bound used below becomes 0.
        int max = wheel.adapter == null ? 0 : wheel.adapter.getItemsCount() - 1;
        if (pos < 0) {
            count = wheel.currentItem;
            pos = 0;
        } else if (pos > max) {
            count = wheel.currentItem - Math.max(max, 0);
            pos = Math.max(max, 0);
        }
        int offset = wheel.scrollOffset;
        if (pos != wheel.currentItem) {
            wheel.setCurrentItem(pos);
        }
        wheel.scrollOffset = offset - count * itemHeight;
        wheel.invalidate();
    }

    public void addChangingListener(WheelChangeListener listener) {
        changingListeners.add(listener);
    }

    public void setViewAdapter(StringWheelAdapter<?> adapter) {
        this.adapter = adapter;
        // A previous selection beyond the new list falls back to 0 without notifying change
        // listeners, and any leftover offset is dropped.
        if (currentItem >= adapter.getItemsCount()) currentItem = 0;
        scrollOffset = 0;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) return;
        // Out-of-range indexes are clamped, so -3 selects 0 and 99 on a 10-item list selects 9;
        // reselecting the current item fires nothing.
        index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        if (index == currentItem) return;
        int old = currentItem;
        currentItem = index;
        for (WheelChangeListener l : changingListeners) {
            // Listeners get the previous index; the new one is already available from
            // getCurrentItem.
            l.onChanged(this, old);
        }
        invalidate();
    }

    private int getItemHeight() {
        // Row height is the laid-out height split by visibleItems, for example 200 px over 5 rows
        // gives 40; before layout it falls back to 40 dp.
        int h = getHeight() > 0 ? getHeight() / visibleItems : 0;
        return h > 0 ? h : (int) (40 * density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 40 dp per visible row, but resolveSize lets an exact or smaller parent limit
        // win.
        int height = (int) (40 * density) * visibleItems;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        if (adapter == null) return;
        // One extra row past each visible half is drawn so that rows sliding in during an offset
        // are already painted; with 5 visible rows that is 3 on each side.
        int half = visibleItems / 2 + 1;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            if (i < 0 || i >= adapter.getItemsCount()) continue;
            float y = centerY + (i - currentItem) * itemHeight + scrollOffset;
            textPaint.setColor(i == currentItem ? Color.BLACK : Color.GRAY);
            // Subtracting half of ascent plus descent centres the glyphs vertically on y.
            canvas.drawText(adapter.getItemText(i).toString(), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are consumed even when nothing can scroll.
        if (!isEnabled() || adapter == null) return true;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                scroller.stop();
                break;
            case MotionEvent.ACTION_MOVE:
                // lastTouchY advances only when a whole pixel has been applied, so slow sub-pixel
                // moves add up instead of being lost to the int cast.
                int delta = (int) (event.getY() - lastTouchY);
                if (delta != 0) {
                    scroller.notifyScrollStart();
                    scrollBy(this, delta);
                    lastTouchY = event.getY();
                }
                break;
            default:
                break;
        }
        // The gesture detector sees every event, including the down and move events already
        // handled above.
        if (!scroller.gestureDetector.onTouchEvent(event) && event.getActionMasked() == MotionEvent.ACTION_UP) {
            // 没有快速滑动：由 WheelScroller 把偏移回弹到 0
            scroller.startScrollBy(0);
        }
        return true;
    }
}
