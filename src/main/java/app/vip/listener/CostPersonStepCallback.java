/*
 * Pull-to-refresh listener for the cost-person list that sets the page counter before asking the
 * activity to load data.
 */
package app.vip.listener;

import cn.nornefen.yunsung.activity.vip.ActivityCostPerson;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;

public final class CostPersonStepCallback implements BaseRefreshListener {
    public final ActivityCostPerson person;

    public CostPersonStepCallback(ActivityCostPerson person) {
        this.person = person;
    }

    @Override
    public final void refresh() {
        // Refresh goes back to counter 0. loadMore instead adds one, so pages run 0, 1, 2 and so
        // on.
        person.setCounter(0);
        person.loadData(true, false, false);
    }

    @Override
    public final void loadMore() {
        person.setCounter(person.getCounter() + 1);
        person.loadData(false, true, false);
    }
}
