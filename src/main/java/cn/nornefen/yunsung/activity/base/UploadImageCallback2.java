/*
 * Bundles three callbacks of the image upload screen: image-result events, goods clicks and the
 * picture selector's result. An error posts UploadImageRunnable(1) to the UI thread. Completion
 * posts ActivityUiTask(7). If the pending action is 81, completion also reruns the goods search
 * with the search box text and shows the upload header and background. A goods click fills the
 * search box with the item's commcode and fetches its details.
 */
package cn.nornefen.yunsung.activity.base;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import app.callback.ActivityUiTask;
import app.util.BrandRefreshListener;
import cn.nornefen.yunsung.R;
import cn.nornefen.yunsung.activity.adapter.GoodsImageAdapter;
import cn.nornefen.yunsung.entity.GoodsEntity;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.util.ArrayList;

/**
 * 上传图片页面回调
 */
public final class UploadImageCallback2
        implements GoodsImageAdapter.GoodsClickListener, BrandRefreshListener.ImageResultListener, OnResultCallbackListener<LocalMedia> {
    
    public final ActivityUpLoadImage activity;
    
    public UploadImageCallback2(ActivityUpLoadImage activity) {
        this.activity = activity;
    }
    
    @Override
    public void onError() {
        activity.runOnUiThread(new UploadImageRunnable(activity, 1));
    }
    
    @Override
    public void onComplete() {
        activity.runOnUiThread(new ActivityUiTask(7, activity));
        if (activity.getPendingAction() == 81) {
            activity.searchGoods(((EditText) activity.findCachedViewById(R.id.item_search_et)).getText().toString(), false);
            ((RelativeLayout) activity.findCachedViewById(R.id.upload_hView)).setVisibility(View.VISIBLE);
            activity.findCachedViewById(R.id.upload_bg).setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * 点击商品
     */
    @Override
    public void onGoodsClick(GoodsEntity item) {
        activity.hideSearchInput();
        ((EditText) activity.findCachedViewById(R.id.item_search_et)).setText(item.getCommcode());
        ((EditText) activity.findCachedViewById(R.id.item_search_et))
                .setSelection(((EditText) activity.findCachedViewById(R.id.item_search_et)).getText().length());
        activity.fetchGoodsDetail(activity, item);
    }
    
    /**
     * 上传图片页面选择相册回调
     */
    @Override
    public void onCancel() {
    }
    
    /**
     * 上传图片页面选择相册回调
     */
    @Override
    public void onResult(ArrayList<LocalMedia> result) {
        if (result != null && result.size() > 0) {
            // This uses the cropped path from getCutPath, whereas UpLoadImageResultListener uses
            // getPath. Only the first item's path is read.
            String url = result.get(0).getCutPath();
            activity.runOnUiThread(new UiUpdateTask(activity, url, (ArrayList) result, 0));
        }
    }
}
