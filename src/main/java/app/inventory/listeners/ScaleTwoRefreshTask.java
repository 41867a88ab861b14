/*
 * Timer task that posts ScaleTwoVisibilityTask with code 2 to AtyInventoryScaleTwo's UI thread
 * each time it fires.
 */
package app.inventory.listeners;

import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleTwo;

import java.util.TimerTask;

public final class ScaleTwoRefreshTask extends TimerTask {
    public final AtyInventoryScaleTwo two;

    public ScaleTwoRefreshTask(AtyInventoryScaleTwo two) {
        this.two = two;
    }

    @Override
    public void run() {
        two.runOnUiThread(new ScaleTwoVisibilityTask(two, 2));
    }
}
