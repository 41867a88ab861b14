/*
 * Counterpart of the crop listener for the upload screen: takes the picker's first selected item,
 * reads its original path rather than a cropped one, and hands it to the activity on the UI thread
 * in a ViewActionRunnable with code 1.
 */
package cn.nornefen.yunsung.activity.base;

import app.callback.ViewActionRunnable;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.util.ArrayList;

/**
 * ActivityUpLoadImage 中 PictureSelector 图片路径结果回调
 */
public final class PicturePathResultListener implements OnResultCallbackListener<LocalMedia> {

    @Override
    public void onCancel() {
    }

    @Override
    public void onResult(ArrayList<LocalMedia> result) {
        // A null or empty list returns early, and a cancel is likewise a no-op, so the activity
        // hears nothing in either case.
        if (result == null || result.size() <= 0) return;
        LocalMedia localMedia = result.get(0);
        String path = localMedia.getPath();
        activity.runOnUiThread(new ViewActionRunnable(1, activity, path));
    }

    public final ActivityUpLoadImage activity;

    public PicturePathResultListener(ActivityUpLoadImage activity) {
        this.activity = activity;
    }
}
