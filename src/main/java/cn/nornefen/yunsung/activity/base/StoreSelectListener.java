/*
 * Serves the store selection screen both as pull-to-refresh listener and as store-pick callback.
 * Refresh and load-more each set the activity's page counter before calling loadStores. Refresh
 * passes the flags (true, false, false) and load-more passes (false, true, false). Picking a store
 * returns it as "data" with result code 2 and leaves via onBackPressed.
 */
package cn.nornefen.yunsung.activity.base;

import android.content.Intent;

import cn.nornefen.yunsung.activity.adapter.StoreSelectAdapter;
import cn.nornefen.yunsung.entity.StoreEntity;

import app.refresh.ItemClickListener;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;

/**
 * 店铺选择列表：刷新及选择监听类
 */
public final class StoreSelectListener implements ItemClickListener, BaseRefreshListener, StoreSelectAdapter.OnStoreSelectListener {
    
    /**
     * 页面引用
     */
    public final ActivitySelectStore activity;
    
    /**
     * @param activity 传入页面的引用
     */
    public StoreSelectListener(ActivitySelectStore activity) {
        this.activity = activity;
    }
    
    /**
     * 下拉刷新操作
     */
    @Override
    public void refresh() {
        // Refresh restarts at page 0, while load-more increments counter first, so pages are
        // zero-based and requested in order.
        activity.setCounter(0);
        int defaultValue = ActivitySelectStore.DEFAULT_PAGE;
        activity.loadStores(true, false, false);
    }
    
    /**
     * 上拉加载下一页
     */
    @Override
    public void loadMore() {
        // For example, after a refresh sets the counter to 0, two load-mores request pages 1 and
        // then 2.
        activity.setCounter(activity.getCounter() + 1);
        int defaultValue = ActivitySelectStore.DEFAULT_PAGE;
        activity.loadStores(false, true, false);
    }
    
    @Override
    public void onStoreSelected(final StoreEntity item) {
        // 回调：返回到上一个页面
        Intent intent = new Intent();
        intent.putExtra("data", item);
        activity.setResult(2, intent);
        activity.onBackPressed();
    }
}
