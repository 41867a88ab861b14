package cn.nornefen.yunsung.activity.base;

import cn.nornefen.yunsung.R;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

/**
 * 商品录入方案管理 - 刷新回调类
 */
public final class GuestAddCallback implements BaseRefreshListener {
    
    public final ActivityAddGoodsModeManager outer;
    
    public GuestAddCallback(ActivityAddGoodsModeManager outer) {
        this.outer = outer;
    }
    
    /**
     * 下拉刷新操作
     */
    @Override
    public void refresh() {
        int defaultValue = ActivityAddGoodsModeManager.DEFAULT_VALUE;
        // Refresh reloads all modes; load-more only ends the layout's load-more and never fetches
        // another page.
        outer.loadModes(true);
    }
    
    /**
     * 上拉加载
     */
    @Override
    public void loadMore() {
        ((PullToRefreshLayout) outer.findCachedView(R.id.gm_pl))
                .finishLoadMore();
    }
}
