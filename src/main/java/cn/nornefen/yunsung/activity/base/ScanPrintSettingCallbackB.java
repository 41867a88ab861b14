/*
 * Confirm handler for a scan-screen tip dialog. It starts ActivityPrintSetting for a result with
 * request code 512, the same code ScanPrintSettingCallbackA uses, so both results arrive under one
 * code. Cancel is a no-op.
 */
package cn.nornefen.yunsung.activity.base;

import android.content.Intent;

import app.util.TipDialogs;
import cn.nornefen.yunsung.activity.bluetooth.ActivityPrintSetting;

/**
 * 扫描页面 - 打印设置回调类
 */
public final class ScanPrintSettingCallbackB implements TipDialogs.TipDialogListener {
    
    public final AtyScanToScan activity;
    
    public ScanPrintSettingCallbackB(AtyScanToScan activity) {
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
        activity.startActivityForResult(
                new Intent(activity.getContext(), ActivityPrintSetting.class),
                512);
    }
}
