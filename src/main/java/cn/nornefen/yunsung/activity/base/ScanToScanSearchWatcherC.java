/*
 * A third scan-screen watcher. Every text change calls AtyScanToScan.refreshConfirmState on the
 * activity, just like watchers A and B, so all three fields feed one confirm state.
 */
package cn.nornefen.yunsung.activity.base;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 扫描页面 - 输入监听回调
 */
public final class ScanToScanSearchWatcherC implements TextWatcher {
    
    public final AtyScanToScan activity;
    
    public ScanToScanSearchWatcherC(AtyScanToScan activity) {
        this.activity = activity;
    }
    
    @Override
    public void onTextChanged(CharSequence str, int start, int before, int count) {
        // Programmatic text changes also reach this call.
        AtyScanToScan.refreshConfirmState(activity);
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    
    @Override
    public void afterTextChanged(Editable s) {
    }
}
