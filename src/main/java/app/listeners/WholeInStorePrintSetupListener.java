package app.listeners;

import android.content.Intent;

import app.util.TipDialogs.TipDialogListener;
import cn.nornefen.yunsung.activity.adapter.AdapterUtils;
import cn.nornefen.yunsung.activity.bluetooth.ActivityPrintSetting;
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeInStoreDetails;

/**
 * Behaves the same as WholeInStorePrintConfigListener. Confirm starts ActivityPrintSetting for a
 * result with code 512. Cancel sends the AdapterUtils "wholeScanId" broadcast with type 2, then
 * calls onBackPressed.
 */
public final class WholeInStorePrintSetupListener implements TipDialogListener {
    public final ActivityWholeInStoreDetails details;

    @Override
    public final void cancel() {
        details.sendBroadcast(
                AdapterUtils.createIntentExtra("wholeScanId", "type", 2));
        details.onBackPressed();
    }

    public WholeInStorePrintSetupListener(ActivityWholeInStoreDetails activityWholeInStoreDetails) {
        this.details = activityWholeInStoreDetails;
    }

    @Override
    public final void onConfirm() {
        // Both print listeners launch the same class with the same code, so the activity cannot
        // tell from the result which listener started the screen.
        details.startActivityForResult(new Intent(details.getContext(), ActivityPrintSetting.class), 512);
    }
}
