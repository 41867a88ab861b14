/*
 * When the scan-screen dialog is confirmed, it posts a ScanDelayedTask built with code 3 to the
 * activity's UI thread. Cancelling does nothing.
 */
package cn.nornefen.yunsung.activity.base;

import app.util.TipDialogs;

/**
 * 扫描页面 - 弹窗回调
 */
public final class ScanToScanRunnerCallback implements TipDialogs.TipDialogListener {

    public final AtyScanToScan activity;

    public ScanToScanRunnerCallback(AtyScanToScan activity) {
        this.activity = activity;
    }

    /**
     * 取消事件
     */
    @Override
    public void cancel() {
    }

    /**
     * 确认事件
     */
    @Override
    public void onConfirm() {
        activity.runOnUiThread(new ScanDelayedTask(activity, 3));
    }
}
