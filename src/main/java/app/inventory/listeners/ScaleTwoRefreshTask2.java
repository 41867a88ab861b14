/*
 * Timer task that posts ScaleTwoUiTask with code 3 to AtyInventoryScaleTwo's UI thread when the
 * timer fires.
 */
package app.inventory.listeners;

import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleTwo;

import java.util.TimerTask;

public final class ScaleTwoRefreshTask2 extends TimerTask {
    public final AtyInventoryScaleTwo two;

    public ScaleTwoRefreshTask2(AtyInventoryScaleTwo two) {
        this.two = two;
    }

    @Override
    public void run() {
        two.runOnUiThread(new ScaleTwoUiTask(two, 3));
    }
}
