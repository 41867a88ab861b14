/*
 * Pull-to-refresh listener for the VIP details "other" fragment that keeps its page counter in
 * step with the loads it starts.
 */
package app.vip.listener;

import cn.nornefen.yunsung.activity.vip.FragmentVipDetailsOther;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;

public final class VipDetailsOtherStepCallback implements BaseRefreshListener {
    public final FragmentVipDetailsOther other;

    public VipDetailsOtherStepCallback(FragmentVipDetailsOther other) {
        this.other = other;
    }

    @Override
    public final void refresh() {
        // Refresh starts again at counter 0, and loadMore adds one before loading, e.g. 0 then 1.
        other.setCounter(0);
        other.loadDetails(true, false);
    }

    @Override
    public final void loadMore() {
        other.setCounter(other.getCounter() + 1);
        other.loadDetails(false, true);
    }
}
