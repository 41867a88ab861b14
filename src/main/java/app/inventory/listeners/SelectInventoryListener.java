package app.inventory.listeners;

import app.callback.ActivityUiTask;
import cn.nornefen.yunsung.activity.ActivityBase3;
import cn.nornefen.yunsung.activity.inventory.AtySelectInventory;

import java.util.Timer;

public final class SelectInventoryListener implements ActivityBase3.SoftKeyBoardListener {
    public final AtySelectInventory inventory;
    private final Timer timer = new Timer(true);

    public SelectInventoryListener(AtySelectInventory inventory) {
        this.inventory = inventory;
    }

    @Override
    public void onKeyboardHide() {
        // Each hide uses this listener's single Timer and waits 400 ms before DelayedInventoryTask runs. Showing
        // the keyboard posts at once.
        timer.schedule(new DelayedInventoryTask(inventory), 400L);
    }

    @Override
    public void onKeyboardShow() {
        inventory.runOnUiThread(new ActivityUiTask(11, inventory));
    }
}
