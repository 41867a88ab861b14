/*
 * Confirming opens ActivityPrintSetting with startActivityForResult and code 512, so the result
 * returns to ActivityYcWholeMoney under that code. Cancelling broadcasts the "wholeScanId" intent
 * with type 2, then goes back.
 */
package app.listeners;

import android.content.Intent;

import app.util.TipDialogs.TipDialogListener;
import cn.nornefen.yunsung.activity.adapter.AdapterUtils;
import cn.nornefen.yunsung.activity.bluetooth.ActivityPrintSetting;
import cn.nornefen.yunsung.activity.yuncang.ActivityYcWholeMoney;

public final class WholeMoneyPrintConfigListener implements TipDialogListener {
    public final ActivityYcWholeMoney money;

    @Override
    public final void cancel() {
        money.sendBroadcast(
                AdapterUtils.createIntentExtra("wholeScanId", "type", 2));
        money.onBackPressed();
    }

    @Override
    public final void onConfirm() {
        // The intent uses the activity's getContext() at the moment confirm runs, and the same
        // code 512 as the in-store print listeners.
        money.startActivityForResult(new Intent(money.getContext(), ActivityPrintSetting.class), 512);
    }

    public WholeMoneyPrintConfigListener(ActivityYcWholeMoney activityYcWholeMoney) {
        this.money = activityYcWholeMoney;
    }
}
