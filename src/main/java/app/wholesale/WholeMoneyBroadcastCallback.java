/*
 * Listens to a dialog on the money screen. Confirming prints with the shared AppPrefs request code
 * through the activity's printerDevice field. Cancelling broadcasts "wholeBrocast" with type 2 and
 * goes back.
 */
package app.wholesale;

import app.util.AppPrefs;
import app.util.TipDialogs;
import cn.nornefen.yunsung.activity.adapter.AdapterUtils;
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWholeMoney;

public final class WholeMoneyBroadcastCallback implements TipDialogs.TipDialogListener {

    public final ActivityWholeMoney activity;

    public WholeMoneyBroadcastCallback(ActivityWholeMoney activity) {
        this.activity = activity;
    }

    @Override
    public final void cancel() {
        // The broadcast is sent before onBackPressed, while the activity is still running.
        this.activity.sendBroadcast(AdapterUtils.createIntentExtra("wholeBrocast", "type", 2));
        this.activity.onBackPressed();
    }

    @Override
    public final void onConfirm() {
        // printerDevice is read when confirm runs, so the device set at that moment is the one
        // used.
        this.activity.printWithDevice(AppPrefs.requestCode, this.activity.printerDevice);
    }
}
