package app.vip.listener;

import cn.nornefen.yunsung.activity.vip.FragmentVipDetailsOther;

import app.refresh.ItemClickListener;

/**
 * Paging callback for the details fragment, with pages starting at 0.
 */
public final class VipDetailsOtherStepCallback implements ItemClickListener {
    public final FragmentVipDetailsOther other;

    public VipDetailsOtherStepCallback(FragmentVipDetailsOther other) {
        this.other = other;
    }

    @Override
    public final void resetStep() {
        // Resets the page to 0 before reloading.
        other.page = 0;
        other.loadDetails(true, false);
    }

    @Override
    public final void nextStep() {
        // The page is increased before loadDetails runs, so the load follows the new value.
        other.page += 1;
        other.loadDetails(false, true);
    }
}
