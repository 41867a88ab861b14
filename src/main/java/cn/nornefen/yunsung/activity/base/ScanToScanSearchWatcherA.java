/*
 * Keeps the scan screen's confirm state in step with the watched field. On each text change it
 * calls the static AtyScanToScan.refreshConfirmState. The other two callbacks are empty.
 */
package cn.nornefen.yunsung.activity.base;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 扫描页面 - 输入框输入监听回调
 */
public final class ScanToScanSearchWatcherA implements TextWatcher {
    
    public final AtyScanToScan activity;
    
    public ScanToScanSearchWatcherA(AtyScanToScan activity) {
        this.activity = activity;
    }
    
    @Override
    public void onTextChanged(CharSequence str, int start, int before, int count) {
        // This fires per change, programmatic ones included.
        AtyScanToScan.refreshConfirmState(activity);
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    
    @Override
    public void afterTextChanged(Editable s) {
    }
}
