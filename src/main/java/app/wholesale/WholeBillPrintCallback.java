/*
 * Print prompt for the bill manager. Confirming opens the print-settings activity for a result
 * under code 512. Cancelling broadcasts a "wholeBrocast" intent with extra type 2 and then leaves
 * the screen.
 */
package app.wholesale;

import android.content.Intent;

import app.util.TipDialogs;
import cn.nornefen.yunsung.activity.adapter.AdapterUtils;
import cn.nornefen.yunsung.activity.bluetooth.ActivityPrintSetting;
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWholeBillManager;

public final class WholeBillPrintCallback implements TipDialogs.TipDialogListener {

    public final ActivityWholeBillManager activity;

    public WholeBillPrintCallback(ActivityWholeBillManager activity) {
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
        ActivityWholeBillManager w = this.activity;
        // The result comes back to this activity's onActivityResult under code 512.
        w.startActivityForResult(new Intent(w.getContext(), ActivityPrintSetting.class), 512);
    }
}
