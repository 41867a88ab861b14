/*
 * Confirming passes ActivityYcWholeMoney to AppHelpers.pickDefaultTicketMode. Cancelling sends the
 * AdapterUtils.createIntentExtra broadcast for "wholeScanId" with "type" 2, then calls
 * onBackPressed.
 */
package app.listeners;

import app.util.TipDialogs.TipDialogListener;
import cn.nornefen.yunsung.activity.adapter.AdapterUtils;
import cn.nornefen.yunsung.activity.yuncang.ActivityYcWholeMoney;

import org.xutils.db.table.AppHelpers;

public final class WholeMoneyCallback implements TipDialogListener {
    public final ActivityYcWholeMoney money;

    @Override
    public final void cancel() {
        money.sendBroadcast(
                AdapterUtils.createIntentExtra("wholeScanId", "type", 2));
        // The broadcast is sent before going back, the same order used by
        // WholeInStoreDetailsCallback.
        money.onBackPressed();
    }

    @Override
    public final void onConfirm() {
        AppHelpers.pickDefaultTicketMode(money);
    }

    public WholeMoneyCallback(ActivityYcWholeMoney activityYcWholeMoney) {
        this.money = activityYcWholeMoney;
    }
}
