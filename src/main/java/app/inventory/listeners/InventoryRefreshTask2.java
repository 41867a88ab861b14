/*
 * Timer task that posts InventoryRunnable with code 4 to the ActivityInventory UI thread, moving
 * the work off the Timer's background thread.
 */
package app.inventory.listeners;

import cn.nornefen.yunsung.activity.inventory.ActivityInventory;

import java.util.TimerTask;

public final class InventoryRefreshTask2 extends TimerTask {
    public final ActivityInventory inventory;
    public InventoryRefreshTask2(ActivityInventory inventory) {
        this.inventory = inventory;
    }

    @Override
    public void run() {
        inventory.runOnUiThread(new InventoryRunnable(4, inventory));
    }
}
