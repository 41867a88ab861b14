package app.inventory.listeners;

import app.util.TipDialogs;
import cn.nornefen.yunsung.activity.inventory.ActivityInventory;

public final class InventoryDialogListener implements TipDialogs.TipDialogListener {
    public final ActivityInventory inventory;

    public InventoryDialogListener(ActivityInventory inventory) {
        this.inventory = inventory;
    }

    @Override
    public void cancel() {

    }

    /**
     * cancel does nothing; only confirm posts RangePopupDismissListener with code 0 to the UI thread.
     */
    @Override
    public void onConfirm() {
        inventory.runOnUiThread(new RangePopupDismissListener(0, inventory));
    }
}
