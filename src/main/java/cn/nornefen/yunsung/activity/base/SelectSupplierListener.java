/*
 * Returns the picked SupplierEntity to the calling screen. The supplier goes into a result Intent
 * as "data" with result code 22, then the screen closes through onBackPressed.
 */
package cn.nornefen.yunsung.activity.base;

import android.content.Intent;

import cn.nornefen.yunsung.activity.adapter.SupplierAdapter;
import cn.nornefen.yunsung.entity.SupplierEntity;

/**
 * 供应商选择页面 - 回调
 */
public final class SelectSupplierListener implements SupplierAdapter.OnSupplierSelectListener {
    
    public final ActivitySelectSupplier activity;
    
    public SelectSupplierListener(ActivitySelectSupplier activity) {
        this.activity = activity;
    }
    
    @Override
    public void onSupplierSelected(final SupplierEntity item) {
        // 回调：返回到上一个页面
        Intent intent = new Intent();
        intent.putExtra("data", item);
        // The result must be set before leaving so that the caller receives it.
        activity.setResult(22, intent);
        activity.onBackPressed();
    }
}
