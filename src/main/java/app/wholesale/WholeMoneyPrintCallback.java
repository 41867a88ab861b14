/*
 * Print prompt for the money screen. Confirming opens the print-settings activity for a result
 * under code 512. Cancelling broadcasts "wholeBrocast" with extra type 2 and then goes back.
 */
package app.wholesale;

import android.content.Intent;

import app.util.TipDialogs;
import cn.nornefen.yunsung.activity.adapter.AdapterUtils;
import cn.nornefen.yunsung.activity.bluetooth.ActivityPrintSetting;
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWholeMoney;

public final class WholeMoneyPrintCallback implements TipDialogs.TipDialogListener {

    public final ActivityWholeMoney activity;

    public WholeMoneyPrintCallback(ActivityWholeMoney activity) {
        this.activity = activity;
    }

    @Override
    public final void cancel() {
        // The broadcast goes out before onBackPressed, while the activity is still running.
        this.activity.sendBroadcast(AdapterUtils.createIntentExtra("wholeBrocast", "type", 2));
        this.activity.onBackPressed();
    }

    @Override
    public final void onConfirm() {
        ActivityWholeMoney w = this.activity;
        // The result comes back to this activity's onActivityResult under code 512.
        w.startActivityForResult(new Intent(w.getContext(), ActivityPrintSetting.class), 512);
    }
}
