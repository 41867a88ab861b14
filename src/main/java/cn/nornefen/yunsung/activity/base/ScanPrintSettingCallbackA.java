/*
 * Listener for a tip dialog on the scan screen. Confirming opens ActivityPrintSetting for a
 * result, and cancel has no effect.
 */
package cn.nornefen.yunsung.activity.base;

import android.content.Intent;

import app.util.TipDialogs;
import cn.nornefen.yunsung.activity.bluetooth.ActivityPrintSetting;

/**
 * 扫描页面 - 打印设置回调类
 */
public final class ScanPrintSettingCallbackA implements TipDialogs.TipDialogListener {

    public final AtyScanToScan activity;

    public ScanPrintSettingCallbackA(AtyScanToScan activity) {
        this.activity = activity;
    }

    @Override
    public void cancel() {
    }

    /**
     * 打开打印设置页面
     */
    @Override
    public void onConfirm() {
        // The print-setting screen's result returns to the scan activity under request code 512.
        activity.startActivityForResult(new Intent(activity.getContext(), ActivityPrintSetting.class), 512);
    }
}
