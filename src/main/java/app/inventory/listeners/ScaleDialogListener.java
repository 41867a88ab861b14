/*
 * Tip dialog listener for AtyInventoryScale: confirming posts ScaleRunnable with code 3 to the
 * activity's UI thread, and cancel is a no-op.
 */
package app.inventory.listeners;

import app.util.TipDialogs;
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScale;

public final class ScaleDialogListener implements TipDialogs.TipDialogListener {
    public final AtyInventoryScale scale;

    public ScaleDialogListener(AtyInventoryScale scale) {
        this.scale = scale;
    }

    @Override
    public void cancel() {

    }

    @Override
    public void onConfirm() {
        scale.runOnUiThread(new ScaleRunnable(scale, 3));
    }
}
