/*
 * Animation listener for AtyInventoryManager: at the start it posts InventoryManagerRunnable with
 * code 0 and at the end InventoryManagerUiRunnable with code 1, both onto the UI thread; repeats
 * are ignored.
 */
package app.inventory.listeners;

import android.view.animation.Animation;

import cn.nornefen.yunsung.activity.inventory.AtyInventoryManager;

public final class ManagerAnimationListener implements Animation.AnimationListener {
    public final AtyInventoryManager manager;

    public ManagerAnimationListener(AtyInventoryManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        manager.runOnUiThread(new InventoryManagerUiRunnable(manager, 1));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
        manager.runOnUiThread(new InventoryManagerRunnable(manager, 0));
    }
}
