/*
 * Timer task that posts ScaleThreeViewRunnable with code 3 to AtyInventoryScaleThree's UI thread,
 * because TimerTask.run executes on the Timer thread.
 */
package app.inventory.listeners;

import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleThree;

import java.util.TimerTask;

public final class ScaleThreeRefreshTask2 extends TimerTask {
    public final AtyInventoryScaleThree activity;

    public ScaleThreeRefreshTask2(AtyInventoryScaleThree activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new ScaleThreeViewRunnable(activity, 3));
    }
}
