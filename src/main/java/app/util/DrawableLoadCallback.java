/*
 * xUtils load callback for an ActivityDialogImg screen: a loaded drawable is passed with
 * TaskRunnable code 17 to the screen's UI thread, while errors and cancellation are ignored.
 */
package app.util;

import android.graphics.drawable.Drawable;

import app.listener3.TaskRunnable;

import cn.nornefen.yunsung.tools.ActivityDialogImg;

import org.xutils.common.Callback;

public final class DrawableLoadCallback implements Callback.CommonCallback<Drawable> {

    public final ActivityDialogImg img;

    public DrawableLoadCallback(ActivityDialogImg img) {
        this.img = img;
    }

    @Override
    public void onSuccess(Drawable result) {
        img.runOnUiThread(new TaskRunnable(17, img, result));
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {

    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {
        // xUtils calls onFinished after success, error or cancellation alike, so the postponed
        // enter transition starts in every case.
        img.startPostponedEnterTransition();
    }
}
