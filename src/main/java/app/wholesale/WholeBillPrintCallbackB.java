/*
 * Print prompt for the bill manager. Confirming opens the print-settings activity with request
 * code 512. Cancelling does nothing, so the screen stays open and no broadcast is sent.
 */
package app.wholesale;

import android.content.Intent;

import app.util.TipDialogs;
import cn.nornefen.yunsung.activity.bluetooth.ActivityPrintSetting;
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWholeBillManager;

public final class WholeBillPrintCallbackB implements TipDialogs.TipDialogListener {

    public final ActivityWholeBillManager activity;

    public WholeBillPrintCallbackB(ActivityWholeBillManager activity) {
        this.activity = activity;
    }

    @Override
    public final void cancel() {
    }

    @Override
    public final void onConfirm() {
        ActivityWholeBillManager w = this.activity;
        // The result comes back to this activity's onActivityResult under code 512.
        w.startActivityForResult(new Intent(w.getContext(), ActivityPrintSetting.class), 512);
    }
}
