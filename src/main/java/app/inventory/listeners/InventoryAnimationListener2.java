package app.inventory.listeners;

import android.view.animation.Animation;

import cn.nornefen.yunsung.activity.inventory.ActivityInventory;

public final class InventoryAnimationListener2 implements Animation.AnimationListener {
    public final ActivityInventory inventory;

    public InventoryAnimationListener2(ActivityInventory inventory) {
        this.inventory = inventory;
    }

    /**
     * Here the end posts InventoryRunnable code 2 and the start posts RangePopupDismissListener code 2,
     * the reverse of the first listener.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        inventory.runOnUiThread(new InventoryRunnable(2, inventory));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
        inventory.runOnUiThread(new RangePopupDismissListener(2, inventory));
    }
}
