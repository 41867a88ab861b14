/*
 * Tip dialog listener for ActivityInventory: confirming posts InventoryRunnable with code 3 to the
 * activity's UI thread, while cancel takes no action.
 */
package app.inventory.listeners;

import app.util.TipDialogs;
import cn.nornefen.yunsung.activity.inventory.ActivityInventory;

public final class InventoryDialogListener2 implements TipDialogs.TipDialogListener {
    public final ActivityInventory inventory;

    public InventoryDialogListener2(ActivityInventory inventory) {
        this.inventory = inventory;
    }

    @Override
    public void cancel() {

    }

    @Override
    public void onConfirm() {
        inventory.runOnUiThread(new InventoryRunnable(3, inventory));
    }
}
