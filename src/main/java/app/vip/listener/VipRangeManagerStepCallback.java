/*
 * Pull-to-refresh listener for the VIP range manager that sets the page counter before each
 * loadVipRanges call.
 */
package app.vip.listener;

import cn.nornefen.yunsung.activity.vip.ActivityVipRangeManager;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;

public final class VipRangeManagerStepCallback implements BaseRefreshListener {
    public final ActivityVipRangeManager manager;

    public VipRangeManagerStepCallback(ActivityVipRangeManager manager) {
        this.manager = manager;
    }

    @Override
    public final void refresh() {
        // Refresh restarts at counter 0, and loadMore adds one first, so paging after a refresh
        // goes 0, 1, 2.
        manager.setCounter(0);
        manager.loadVipRanges(true, false, false);
    }

    @Override
    public final void loadMore() {
        manager.setCounter(manager.getCounter() + 1);
        manager.loadVipRanges(false, true, false);
    }
}
