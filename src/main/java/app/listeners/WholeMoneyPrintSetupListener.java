/*
 * Behaves the same as WholeMoneyPrintConfigListener. Confirm starts ActivityPrintSetting for a
 * result with code 512 on ActivityYcWholeMoney. Cancel broadcasts "wholeScanId" with type 2, then
 * calls onBackPressed.
 */
package app.listeners;

import android.content.Intent;

import app.util.TipDialogs.TipDialogListener;
import cn.nornefen.yunsung.activity.adapter.AdapterUtils;
import cn.nornefen.yunsung.activity.bluetooth.ActivityPrintSetting;
import cn.nornefen.yunsung.activity.yuncang.ActivityYcWholeMoney;

public final class WholeMoneyPrintSetupListener implements TipDialogListener {

    public final ActivityYcWholeMoney money;

    @Override
    public final void cancel() {
        money.sendBroadcast(
                AdapterUtils.createIntentExtra("wholeScanId", "type", 2));
        money.onBackPressed();
    }

    @Override
    public final void onConfirm() {
        // Both money print listeners launch the same class with the same code, so the returned
        // result cannot show which one started it.
        money.startActivityForResult(new Intent(money.getContext(), ActivityPrintSetting.class), 512);
    }

    public WholeMoneyPrintSetupListener(ActivityYcWholeMoney activityYcWholeMoney) {
        this.money = activityYcWholeMoney;
    }
}
