/*
 * Closing prompt for the money screen. Confirming calls pickDefaultTicketMode. Cancelling reports
 * the outcome and then leaves the screen.
 */
package app.wholesale;

import android.content.Intent;

import app.util.TipDialogs;
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWholeMoney;

public final class WholeMoneyFinishCallback implements TipDialogs.TipDialogListener {

    public final ActivityWholeMoney activity;

    public WholeMoneyFinishCallback(ActivityWholeMoney activity) {
        this.activity = activity;
    }

    @Override
    public final void cancel() {
        // When printStatus is 1, the caller gets result code 1; for any other value, the
        // "wholeBrocast" broadcast with type 2 is sent instead.
        if (this.activity.printStatus == 1) {
            this.activity.setResult(1);
        } else {
            Intent intent = new Intent("wholeBrocast");
            intent.putExtra("type", 2);
            this.activity.sendBroadcast(intent);
        }
        // Back is pressed in both branches, after the result has been set or the broadcast sent.
        this.activity.onBackPressed();
    }

    @Override
    public final void onConfirm() {
        org.xutils.db.table.AppHelpers.pickDefaultTicketMode(this.activity);
    }
}
