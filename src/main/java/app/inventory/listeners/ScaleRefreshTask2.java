/*
 * Timer task that hands ScaleRunnable with code 4 to AtyInventoryScale's runOnUiThread when fired,
 * so the runnable runs on the UI thread.
 */
package app.inventory.listeners;

import cn.nornefen.yunsung.activity.inventory.AtyInventoryScale;

import java.util.TimerTask;

public final class ScaleRefreshTask2 extends TimerTask {
    public final AtyInventoryScale activity;

    public ScaleRefreshTask2(AtyInventoryScale activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new ScaleRunnable(activity, 4));
    }
}
