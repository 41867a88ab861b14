/*
 * Receives a Drawable from an xUtils request, stores it on ActivityWholeModeAdd through
 * setOpayBitmap, then posts an ActivityUiTask built with 25 to the UI thread; the other callbacks
 * are empty.
 */
package app.listeners;

import android.graphics.drawable.Drawable;

import app.callback.ActivityUiTask;
import app.util.BitmapConverter;
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeModeAdd;

import org.xutils.common.Callback;

public final class WholeModeAddDrawableCallback implements Callback.CommonCallback<Drawable> {

    public final ActivityWholeModeAdd add;

    @Override
    public void onCancelled(Callback.CancelledException cancelledException) {

    }

    @Override
    public void onError(Throwable th2, boolean z10) {

    }

    @Override
    public void onFinished() {

    }

    @Override
    public void onSuccess(Drawable drawable) {
        if (drawable != null) {
            // The bitmap is set before the task is posted, so the task runs after it is stored; a
            // null result leaves everything unchanged.
            add.setOpayBitmap(BitmapConverter.toBitmap(drawable));
            add.runOnUiThread(new ActivityUiTask(25, add));
        }
    }

    public WholeModeAddDrawableCallback(ActivityWholeModeAdd activityWholeModeAdd) {
        add = activityWholeModeAdd;
    }
}
