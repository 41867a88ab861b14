/*
 * Tip dialog listener for AtyInventoryScaleThree: on confirm it posts ScaleThreeRunnable with code
 * 1 to the UI thread, while cancelling the dialog triggers nothing.
 */
package app.inventory.listeners;

import app.util.TipDialogs;
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleThree;

public final class ScaleThreeDialogListener implements TipDialogs.TipDialogListener {
    public final AtyInventoryScaleThree three;

    public ScaleThreeDialogListener(AtyInventoryScaleThree three) {
        this.three = three;
    }

    @Override
    public void cancel() {

    }

    @Override
    public void onConfirm() {
        three.runOnUiThread(new ScaleThreeRunnable(three, 1));
    }
}
