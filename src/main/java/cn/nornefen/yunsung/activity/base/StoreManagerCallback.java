/*
 * Pull-to-refresh handler for the store list: refresh resets the page counter to 0 and reloads
 * with flags (true, false), while load-more advances the counter by one and loads with (false,
 * true).
 */
package cn.nornefen.yunsung.activity.base;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;

/**
 * ActivityStoreManager 中 ItemClickListener 的回调实现
 */
public final class StoreManagerCallback implements BaseRefreshListener {

    /**
     * The counter is bumped before loadStores is called, for example from 2 to 3, so the new value
     * is already stored when the load runs.
     */
    @Override // BaseRefreshListener
    public void loadMore() {
        ((ActivityStoreManager) this.manager).setCounter(((ActivityStoreManager) this.manager).getCounter() + 1);
        ((ActivityStoreManager) this.manager).loadStores(false, true);
    }

    /**
     * Resetting to 0 before loading puts the counter back at its start value for a full reload.
     */
    @Override // BaseRefreshListener
    public void refresh() {
        ((ActivityStoreManager) this.manager).setCounter(0);
        ((ActivityStoreManager) this.manager).loadStores(true, false);
    }

    public final ActivityStoreManager manager;

    public StoreManagerCallback(ActivityStoreManager manager) {
        this.manager = manager;
    }
}
