/*
 * Receives a Drawable from an xUtils request, stores it on ActivityWholeModeAddOld as a bitmap,
 * then posts an ActivityUiTask built with 26 to that activity's UI thread; cancel, error and
 * finish do nothing.
 */
package app.listeners;

import android.graphics.drawable.Drawable;

import app.callback.ActivityUiTask;
import app.util.BitmapConverter;
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeModeAddOld;

import org.xutils.common.Callback;

public final class DrawableLoadCallback implements Callback.CommonCallback<Drawable> {

    public final ActivityWholeModeAddOld old;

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
            // The bitmap is stored before the task is posted, so the task runs after it is set; a
            // null drawable changes nothing.
            old.setImgBitmap(BitmapConverter.toBitmap(drawable));
            old.runOnUiThread(new ActivityUiTask(26, old));
        }
    }

    public DrawableLoadCallback(ActivityWholeModeAddOld activityWholeModeAddOld) {
        old = activityWholeModeAddOld;
    }
}
