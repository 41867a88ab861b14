/*
 * Confirming opens ActivityPrintSetting through startActivityForResult with request code 512, so
 * the result comes back to ActivityWholeInStoreDetails under that code. Cancelling broadcasts the
 * wholeScanId intent with type 2 and goes back.
 */
package app.listeners;

import android.content.Intent;

import app.util.TipDialogs.TipDialogListener;
import cn.nornefen.yunsung.activity.adapter.AdapterUtils;
import cn.nornefen.yunsung.activity.bluetooth.ActivityPrintSetting;
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeInStoreDetails;

public final class WholeInStorePrintConfigListener implements TipDialogListener {
    public final ActivityWholeInStoreDetails details;

    @Override
    public final void cancel() {
        // Cancel behaves exactly like WholeInStoreDetailsCallback: it broadcasts first, then calls
        // onBackPressed.
        details.sendBroadcast(
                AdapterUtils.createIntentExtra("wholeScanId", "type", 2));
        details.onBackPressed();
    }

    public WholeInStorePrintConfigListener(ActivityWholeInStoreDetails activityWholeInStoreDetails) {
        this.details = activityWholeInStoreDetails;
    }

    @Override
    public final void onConfirm() {
        details.startActivityForResult(new Intent(details.getContext(), ActivityPrintSetting.class), 512);
    }
}
