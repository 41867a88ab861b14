/*
 * Returns the picked Brand to the calling screen. It puts the brand into a result Intent under
 * "data", sets result code 2, then leaves through onBackPressed.
 */
package cn.nornefen.yunsung.activity.base;

import android.content.Intent;

import cn.nornefen.yunsung.activity.adapter.BrandAdapter;
import cn.nornefen.yunsung.entity.Brand;

/**
 * 品牌选择页面 - 回调
 */
public final class BrandSelectListener implements BrandAdapter.OnBrandSelectListener {
    
    public final ActivitySelectBrand activity;
    
    public BrandSelectListener(ActivitySelectBrand activity) {
        this.activity = activity;
    }
    
    @Override
    public void onBrandSelected(final Brand item) {
        // 回调：返回到上一个页面
        Intent intent = new Intent();
        intent.putExtra("data", item);
        // The result is set before leaving, so it is in place when the activity finishes.
        activity.setResult(2, intent);
        activity.onBackPressed();
    }
}
