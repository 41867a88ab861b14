/*
 * Confirming hands the activity to AppHelpers.pickDefaultTicketMode. Cancelling sends the
 * broadcast built by AdapterUtils.createIntentExtra from "wholeScanId", "type" and 2, then calls
 * onBackPressed.
 */
package app.listeners;

import app.util.TipDialogs.TipDialogListener;
import cn.nornefen.yunsung.activity.adapter.AdapterUtils;
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeInStoreDetails;

import org.xutils.db.table.AppHelpers;

public final class WholeInStoreDetailsCallback implements TipDialogListener {
    public final ActivityWholeInStoreDetails details;

    @Override
    public final void cancel() {
        details.sendBroadcast(
                AdapterUtils.createIntentExtra("wholeScanId", "type", 2));
        // Going back comes after the broadcast, so the broadcast is sent before the activity
        // starts leaving.
        details.onBackPressed();
    }

    @Override
    public final void onConfirm() {
        AppHelpers.pickDefaultTicketMode(details);
    }

    public WholeInStoreDetailsCallback(ActivityWholeInStoreDetails activityWholeInStoreDetails) {
        this.details = activityWholeInStoreDetails;
    }
}
