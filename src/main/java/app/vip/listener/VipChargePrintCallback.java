/*
 * Print callback for a tip dialog on the VIP charge screen. Confirm opens the print-setting screen
 * for a result under request code 512, and cancel does nothing.
 */
package app.vip.listener;

import android.content.Intent;

import app.util.TipDialogs;

import cn.nornefen.yunsung.activity.bluetooth.ActivityPrintSetting;
import cn.nornefen.yunsung.activity.vip.AtyVipCharge;

public final class VipChargePrintCallback implements TipDialogs.TipDialogListener {
    public final AtyVipCharge vipCharge;

    public VipChargePrintCallback(AtyVipCharge vipCharge) {
        this.vipCharge = vipCharge;
    }

    @Override
    public final void onConfirm() {
        vipCharge.startActivityForResult(new Intent(vipCharge.getContext(), ActivityPrintSetting.class), 512);
    }

    @Override
    public final void cancel() {}
}
