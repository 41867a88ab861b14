/*
 * Timer task for the scan screen. When the Timer thread fires it, it only posts a ScanDelayedTask
 * with code 4 to the activity's UI thread.
 */
package cn.nornefen.yunsung.activity.base;

import java.util.TimerTask;

/**
 * 扫描页面 - 定时器任务
 */
public final class ScanToScanTimerTask extends TimerTask {

    public final AtyScanToScan activity;

    public ScanToScanTimerTask(AtyScanToScan activity) {
        super();
        this.activity = activity;
    }

    public static final int initialCount = 0;

    /**
     * 执行实际任务
     */
    @Override
    public void run() {
        activity.runOnUiThread(new ScanDelayedTask(activity, 4));
    }
}
