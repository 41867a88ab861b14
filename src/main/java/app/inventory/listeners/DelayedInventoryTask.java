/*
 * Timer task that, when fired, posts a UiTask with code 10 to the AtySelectInventory's UI thread,
 * because TimerTask.run executes on the Timer's own thread.
 */
package app.inventory.listeners;

import app.runners.UiTask;
import cn.nornefen.yunsung.activity.inventory.AtySelectInventory;

import java.util.TimerTask;

public final class DelayedInventoryTask extends TimerTask {
    public final AtySelectInventory inventory;

    public DelayedInventoryTask(AtySelectInventory inventory) {
        this.inventory = inventory;
    }

    @Override
    public void run() {
        inventory.runOnUiThread(new UiTask(10, inventory));
    }
}
