/*
 * Watches the window's visible height on every layout pass to tell when the soft keyboard opens or
 * closes, and reports it to one listener. The first pass stores a baseline. After that, a shrink
 * or growth of more than 200 px calls every show or hide method of the listener in a fixed order
 * and makes the new height the baseline.
 */
package app.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘显示 / 隐藏的监听：比较页面可见区域的高度变化（超过 200px 视为键盘弹出或收起）。
 * 回调在各调用处名字不同，接口里都有空的默认实现，调用方只覆写自己用的那一对。
 */
public class BrandRefreshListener {
    private final View rootView;
    /**
     * 0 means no baseline yet, so the first layout pass only records the height.
     */
    private int visibleHeight;
    private ImageResultListener listener;

    public interface ImageResultListener {
        default void onShow() { }
        default void onHide() { }
        default void onKeyboardShow() { }
        default void onKeyboardHide() { }
        default void keyBoardShow() { }
        default void keyBoardHide() { }
        default void onCallbackC() { }
        default void onCallbackA() { }
        default void onPrepared() { }
        default void onClosed() { }
        default void onError() { }
        default void onComplete() { }
    }

    public BrandRefreshListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int height = r.height();
                if (visibleHeight == 0) {
                    visibleHeight = height;
                } else if (visibleHeight - height > 200) {
                    visibleHeight = height;
                    if (listener != null) shown(listener);
                } else if (height - visibleHeight > 200) {
                    visibleHeight = height;
                    if (listener != null) hidden(listener);
                }
            }
        });
    }

    /**
     * Every show-style method is called in turn, so an implementer overrides only the one its call
     * site uses.
     */
    private static void shown(ImageResultListener l) {
        l.onShow(); l.onKeyboardShow(); l.keyBoardShow(); l.onCallbackC(); l.onPrepared(); l.onError();
    }

    private static void hidden(ImageResultListener l) {
        l.onHide(); l.onKeyboardHide(); l.keyBoardHide(); l.onCallbackA(); l.onClosed(); l.onComplete();
    }

    /**
     * Only one listener is held, and each call replaces the previous one; register, attach, pick
     * and start all end here.
     */
    public void setListener(Activity activity, ImageResultListener listener) {
        this.listener = listener;
    }

    public void register(Activity activity, ImageResultListener listener) {
        setListener(activity, listener);
    }

    public void attach(Activity activity, ImageResultListener listener) {
        setListener(activity, listener);
    }

    public void pick(Activity activity, ImageResultListener listener) {
        setListener(activity, listener);
    }

    public void start(Activity activity, ImageResultListener listener) {
        setListener(activity, listener);
    }
}
