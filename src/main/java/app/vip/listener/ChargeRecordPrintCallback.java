/*
 * Print callback for a tip dialog on the charge-record screen. Confirming opens the print-setting
 * screen for a result under request code 512, and cancelling leaves the dialog's outcome with no
 * further action.
 */
package app.vip.listener;

import android.content.Intent;

import app.util.TipDialogs;

import cn.nornefen.yunsung.activity.bluetooth.ActivityPrintSetting;
import cn.nornefen.yunsung.activity.vip.AtyChargeRecord;

public final class ChargeRecordPrintCallback implements TipDialogs.TipDialogListener {
    public final AtyChargeRecord chargeRecord;

    public ChargeRecordPrintCallback(AtyChargeRecord chargeRecord) {
        this.chargeRecord = chargeRecord;
    }

    @Override
    public final void onConfirm() {
        chargeRecord.startActivityForResult(new Intent(chargeRecord.getContext(), ActivityPrintSetting.class), 512);
    }

    @Override
    public final void cancel() {}
}
