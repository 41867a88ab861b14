package app.vip.listener;

import app.util.AppPrefs;
import app.util.TipDialogs;

import cn.nornefen.yunsung.activity.vip.AtyVipCharge;

/**
 * On confirm, starts printing with the current printer config; cancelling does nothing.
 */
public final class VipChargeBluetoothCallback implements TipDialogs.TipDialogListener {
    public final AtyVipCharge vipCharge;

    public VipChargeBluetoothCallback(AtyVipCharge vipCharge) {
        this.vipCharge = vipCharge;
    }

    @Override
    public final void onConfirm() {
        // Uses the activity's own printer field with the print request code (AppPrefs.requestCode).
        vipCharge.startPrint(AppPrefs.requestCode, vipCharge.getPrinter());
    }

    @Override
    public final void cancel() {}
}
