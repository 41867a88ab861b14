/*
 * Counterpart listener for AtyInventoryManager: start posts InventoryManagerRunnable code 1 and
 * end posts InventoryManagerUiRunnable code 2, each via runOnUiThread; the two manager listeners
 * differ only in these codes.
 */
package app.inventory.listeners;

import android.view.animation.Animation;

import cn.nornefen.yunsung.activity.inventory.AtyInventoryManager;

public final class ManagerAnimationListener2 implements Animation.AnimationListener {
    public final AtyInventoryManager manager;

    public ManagerAnimationListener2(AtyInventoryManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        manager.runOnUiThread(new InventoryManagerUiRunnable(manager, 2));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
        manager.runOnUiThread(new InventoryManagerRunnable(manager, 1));
    }
}
