/*
 * Confirming connects to the activity's Bluetooth device with AppPrefs.requestCode. Cancelling
 * broadcasts the intent built by AdapterUtils.createIntentExtra from "wholeScanId", "type" and 2,
 * then calls onBackPressed.
 */
package app.listeners;

import app.util.AppPrefs;
import app.util.TipDialogs.TipDialogListener;
import cn.nornefen.yunsung.activity.adapter.AdapterUtils;
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeInStoreDetails;

public final class WholeInStoreBluetoothListener implements TipDialogListener {
    public final ActivityWholeInStoreDetails details;

    @Override
    public final void cancel() {
        details.sendBroadcast(
                AdapterUtils.createIntentExtra("wholeScanId", "type", 2));
        details.onBackPressed();
    }

    @Override
    public final void onConfirm() {
        // getBluetoothDevice is read when confirm runs, not when the listener is made.
        details.connectDevice(AppPrefs.requestCode, details.getBluetoothDevice());
    }

    public WholeInStoreBluetoothListener(ActivityWholeInStoreDetails activityWholeInStoreDetails) {
        this.details = activityWholeInStoreDetails;
    }
}
