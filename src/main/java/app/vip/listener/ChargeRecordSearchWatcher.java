/*
 * Reacts to each edit of the charge-record search text by posting a TaskRunnable (code 13,
 * carrying the new text) to the UI thread, then reloading records from counter 0.
 */
package app.vip.listener;

import android.text.Editable;
import android.text.TextWatcher;

import app.listener3.TaskRunnable;

import cn.nornefen.yunsung.activity.vip.AtyChargeRecord;

public final class ChargeRecordSearchWatcher implements TextWatcher {
    public final AtyChargeRecord chargeRecord;

    public ChargeRecordSearchWatcher(AtyChargeRecord chargeRecord) {
        this.chargeRecord = chargeRecord;
    }

    @Override
    public final void afterTextChanged(Editable editable) {}

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

    @Override
    public final void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        chargeRecord.runOnUiThread(new TaskRunnable(13, chargeRecord, p0));
        // The reset comes before loadRecords, so a changed query pages again from 0 instead of
        // continuing where the previous query's list had got to.
        chargeRecord.setCounter(0);
        chargeRecord.loadRecords(false, false, false);
    }
}
