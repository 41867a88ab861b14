/*
 * Pull-to-refresh listener for the shop-account screen that moves its page counter before each
 * load it starts.
 */
package app.shopaccount;

import cn.nornefen.yunsung.activity.collectionflow.ActivityShopAccount;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;

public final class ShopAccountStepCallback implements BaseRefreshListener {
    public final ActivityShopAccount shopAccount;

    public ShopAccountStepCallback(ActivityShopAccount shopAccount) {
        this.shopAccount = shopAccount;
    }

    @Override
    public final void refresh() {
        // Refresh restarts at 1, so this screen counts pages from 1, not 0.
        shopAccount.setCounter(1);
        shopAccount.loadRecords(true, false);
    }

    @Override
    public final void loadMore() {
        // The counter goes up before loadRecords runs, so page 3 becomes 4 for the load that
        // follows.
        shopAccount.setCounter(shopAccount.getCounter() + 1);
        shopAccount.loadRecords(false, true);
    }
}
