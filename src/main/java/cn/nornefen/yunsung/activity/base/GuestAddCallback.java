package cn.nornefen.yunsung.activity.base;

import cn.nornefen.yunsung.R;

import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import refresh.ItemClickListener;

/**
 * 商品录入方案管理 - 刷新回调类
 */
public final class GuestAddCallback implements ItemClickListener {
    
    public final ActivityAddGoodsModeManager outer;
    
    public GuestAddCallback(ActivityAddGoodsModeManager outer) {
        this.outer = outer;
    }
    
    /**
     * 下拉刷新操作
     */
    @Override
    public void onRefresh() {
        int defaultValue = ActivityAddGoodsModeManager.DEFAULT_VALUE;
        // Refresh reloads all modes; load-more only calls b() on the layout and never fetches
        // another page.
        outer.loadModes(true);
    }
    
    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        ((PullToRefreshLayout) outer._$_findCachedViewById(R.id.gm_pl))
                .b();
    }
}
