/*
 * Timer task that posts ScaleThreeRunnable with code 2 to AtyInventoryScaleThree's UI thread,
 * bridging from the Timer's background thread when it fires.
 */
package app.inventory.listeners;

import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleThree;

import java.util.TimerTask;

public final class ScaleThreeRefreshTask extends TimerTask {
    public final AtyInventoryScaleThree activity;

    public ScaleThreeRefreshTask(AtyInventoryScaleThree activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new ScaleThreeRunnable(activity, 2));
    }
}
