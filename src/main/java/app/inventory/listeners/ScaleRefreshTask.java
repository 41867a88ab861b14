/*
 * Timer task that posts ScaleRunnable2 with code 1 to the AtyInventoryScale UI thread each time
 * the timer fires it.
 */
package app.inventory.listeners;

import cn.nornefen.yunsung.activity.inventory.AtyInventoryScale;

import java.util.TimerTask;

public final class ScaleRefreshTask extends TimerTask {
    public final AtyInventoryScale activity;

    public ScaleRefreshTask(AtyInventoryScale activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new ScaleRunnable2(activity, 1));
    }
}
