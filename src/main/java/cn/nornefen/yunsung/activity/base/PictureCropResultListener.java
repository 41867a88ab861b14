/*
 * Receives the picker's cropped-image result for the upload screen and forwards the first item's
 * crop output path to the activity on its UI thread, wrapped in a TaskRunnable with code 2.
 */
package cn.nornefen.yunsung.activity.base;

import app.listener3.TaskRunnable;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.util.ArrayList;

/**
 * ActivityUpLoadImage 中 PictureSelector 裁剪结果回调
 */
public final class PictureCropResultListener implements OnResultCallbackListener<LocalMedia> {

    @Override
    public void onCancel() {
    }

    @Override
    public void onResult(ArrayList<LocalMedia> result) {
        // A null or empty result is ignored; when several items arrive only the first one is used.
        if (result == null || result.size() <= 0) return;
        LocalMedia localMedia = result.get(0);
        String cutPath = localMedia.getCutPath();
        // Posting through runOnUiThread keeps the follow-up on the main thread whichever thread
        // delivered the callback.
        activity.runOnUiThread(new TaskRunnable(
                2, activity, cutPath));
    }

    public final ActivityUpLoadImage activity;

    public PictureCropResultListener(ActivityUpLoadImage activity) {
        this.activity = activity;
    }
}
