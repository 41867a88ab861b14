/*
 * Tip dialog listener for AtyInventoryScaleTwo: confirming posts ScaleTwoUiTask with code 2 to the
 * UI thread, while cancel performs no action.
 */
package app.inventory.listeners;

import app.util.TipDialogs;
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleTwo;

public final class ScaleTwoDialogListener implements TipDialogs.TipDialogListener {
    public final AtyInventoryScaleTwo two;

    public ScaleTwoDialogListener(AtyInventoryScaleTwo two) {
        this.two = two;
    }

    @Override
    public void cancel() {

    }

    @Override
    public void onConfirm() {
        two.runOnUiThread(new ScaleTwoUiTask(two, 2));
    }
}
