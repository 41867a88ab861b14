/*
 * Handles the picture selector's result. When the list is non-null and non-empty, it posts a
 * DispatchRunnable to the UI thread with the activity, the list, the first item's path and 0. Null
 * or empty results and cancel do nothing.
 */
package cn.nornefen.yunsung.activity.base;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.util.ArrayList;

/**
 * 上传图片页面 - 结果回调
 */
public final class UpLoadImageResultListener implements OnResultCallbackListener<LocalMedia> {

    public final ActivityUpLoadImage activity;

    public UpLoadImageResultListener(ActivityUpLoadImage activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(final ArrayList<LocalMedia> result) {
        if (result != null) {
            if (result.size() > 0) {
                // Only the first item's path is pulled out here. The whole list still travels in
                // the runnable.
                final String itemPath = result.get(0).getPath();
                activity.runOnUiThread(new DispatchRunnable((Object) activity, result, itemPath, 0));
            }
        }
    }

    /**
     * 取消操作
     */
    @Override
    public void onCancel() {

    }
}
