/*
 * A paging listener for ActivityWholeManager. onNextPage raises the page and calls
 * loadOrders(false, true); onReset sets page 1 and calls loadOrders(true, false).
 */
package app.listeners;

import cn.nornefen.yunsung.activity.yuncang.ActivityWholeManager;

import r6.ItemClickListener;

public final class WholeManagerPageListener implements ItemClickListener {
    public final ActivityWholeManager manager;

    @Override
    public final void onNextPage() {
        // The page changes before loadOrders runs, so the load sees the new value; for example,
        // page 3 becomes 4.
        manager.page++;
        manager.loadOrders(false, true);
    }

    @Override
    public final void onReset() {
        manager.page = 1;
        manager.loadOrders(true, false);
    }

    public WholeManagerPageListener(ActivityWholeManager activityWholeManager) {
        this.manager = activityWholeManager;
    }
}
