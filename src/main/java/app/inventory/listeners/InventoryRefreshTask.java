/*
 * Timer task that, on each run, posts RangePopupDismissListener with code 3 to the
 * ActivityInventory UI thread, since TimerTask runs off that thread.
 */
package app.inventory.listeners;

import cn.nornefen.yunsung.activity.inventory.ActivityInventory;

import java.util.TimerTask;

public final class InventoryRefreshTask extends TimerTask {
    public final ActivityInventory inventory;

    public InventoryRefreshTask(ActivityInventory inventory) {
        this.inventory = inventory;
    }

    @Override
    public void run() {
        inventory.runOnUiThread(new RangePopupDismissListener(3, inventory));
    }
}
