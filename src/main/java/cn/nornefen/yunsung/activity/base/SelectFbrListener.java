/*
 * Hands the FBREntity picked in the FabricGroupAdapter back to the caller. The entity goes into a
 * result Intent as "data" with result code 22, and onBackPressed then leaves the screen.
 */
package cn.nornefen.yunsung.activity.base;

import android.content.Intent;

import cn.nornefen.yunsung.activity.adapter.FabricGroupAdapter;
import cn.nornefen.yunsung.entity.FBREntity;

/**
 * FBR选择页面 - 回调
 */
public final class SelectFbrListener implements FabricGroupAdapter.FabricSelectListener {
    
    public final ActivitySelectFBR activity;
    
    public SelectFbrListener(ActivitySelectFBR activity) {
        this.activity = activity;
    }
    
    @Override
    public void onFabricSelected(final FBREntity item) {
        // 回调：返回到上一个页面
        Intent intent = new Intent();
        intent.putExtra("data", item);
        // The result is set before onBackPressed, so it is delivered when the screen finishes.
        activity.setResult(22, intent);
        activity.onBackPressed();
    }
    
}
