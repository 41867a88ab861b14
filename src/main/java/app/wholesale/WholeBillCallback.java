/*
 * Serves the bill manager in two roles. As a dialog listener, confirm calls pickDefaultTicketMode.
 * As a list listener, it drives paging for refresh and load-more.
 */
package app.wholesale;

import app.util.TipDialogs;
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWholeBillManager;
import app.refresh.ItemClickListener;

public final class WholeBillCallback implements TipDialogs.TipDialogListener, ItemClickListener {

    public final ActivityWholeBillManager billManager;

    public WholeBillCallback(ActivityWholeBillManager billManager) {
        this.billManager = billManager;
    }

    @Override
    public void cancel() {

    }

    @Override
    public void onConfirm() {
        org.xutils.db.table.AppHelpers.pickDefaultTicketMode(this.billManager);
    }

    @Override
    public void onRefresh() {
        // The page is reset before reloadFirstPage, so later load-more calls count up from 0.
        this.billManager.setPage(0);
        this.billManager.reloadFirstPage();
    }

    @Override
    public void onLoadMore() {
        // The page goes up before loadBills runs, so the next page is fetched; starting from page
        // 0, this loads page 1.
        this.billManager.setPage(this.billManager.getPage() + 1);
        this.billManager.loadBills();
    }
}
