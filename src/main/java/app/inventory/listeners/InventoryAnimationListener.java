package app.inventory.listeners;

import android.view.animation.Animation;

import cn.nornefen.yunsung.activity.inventory.ActivityInventory;

public final class InventoryAnimationListener implements Animation.AnimationListener {
    public final ActivityInventory inventory;

    public InventoryAnimationListener(ActivityInventory inventory) {
        this.inventory = inventory;
    }

    /**
     * The end posts RangePopupDismissListener code 1 and the start posts InventoryRunnable code 1. Both
     * run on the UI thread.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        inventory.runOnUiThread(new RangePopupDismissListener(1, inventory));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
        inventory.runOnUiThread(new InventoryRunnable(1, inventory));
    }
}
