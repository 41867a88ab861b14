package app.vip.listener;

import cn.nornefen.yunsung.activity.vip.ActivityVipRangeManager;

import app.refresh.ItemClickListener;

/**
 * Paging callback for the VIP range manager, with pages counted from 0.
 */
public final class VipRangeManagerStepCallback implements ItemClickListener {
    public final ActivityVipRangeManager manager;

    public VipRangeManagerStepCallback(ActivityVipRangeManager manager) {
        this.manager = manager;
    }

    @Override
    public final void resetStep() {
        // Returns to page 0 before reloading the list.
        manager.page = 0;
        manager.loadVipRanges(true, false, false);
    }

    @Override
    public final void nextStep() {
        // The page is advanced before loadVipRanges so the next page is requested.
        manager.page += 1;
        manager.loadVipRanges(false, true, false);
    }
}
