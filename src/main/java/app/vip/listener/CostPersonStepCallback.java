package app.vip.listener;

import cn.nornefen.yunsung.activity.vip.ActivityCostPerson;

import app.refresh.ItemClickListener;

/**
 * Paging callback for the cost person list, with pages counted from 0.
 */
public final class CostPersonStepCallback implements ItemClickListener {
    public final ActivityCostPerson person;

    public CostPersonStepCallback(ActivityCostPerson person) {
        this.person = person;
    }

    @Override
    public final void resetStep() {
        // Resets to page 0 before reloading.
        person.page = 0;
        person.loadData(true, false, false);
    }

    @Override
    public final void nextStep() {
        // The page is incremented before loadData, so each call moves one page further.
        person.page += 1;
        person.loadData(false, true, false);
    }
}
