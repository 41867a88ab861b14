package cn.nornefen.yunsung.activity.base;

import cn.nornefen.yunsung.R;

import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;

/**
 * 智能补货 - 下拉刷新/上拉加载回调
 */
public final class IntelligentRefreshListener implements BaseRefreshListener {
    
    public final ActivityIntelligentReplenishment activity;
    
    public IntelligentRefreshListener(ActivityIntelligentReplenishment activity) {
        this.activity = activity;
    }
    
    /**
     * 下拉刷新操作
     */
    @Override
    public void refresh() {
        // Paging is zero-based, so refresh restarts at page 0 before reloading; load-more here
        // never advances counter or loads anything.
        activity.setCounter(0);
        int defaultValue = ActivityIntelligentReplenishment.DEFAULT_TAB;
        activity.loadData(true, false);
    }
    
    /**
     * 上拉加载
     */
    @Override
    public void loadMore() {
        ((PullToRefreshLayout) activity._$_findCachedViewById(R.id.intel_pl))
                .finishLoadMore();
    }
}
