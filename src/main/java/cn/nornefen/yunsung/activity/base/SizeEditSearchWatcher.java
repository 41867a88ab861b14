/*
 * Re-checks the size edit screen's confirm button on every text change by calling
 * updateSureButton. beforeTextChanged and afterTextChanged do nothing.
 */
package cn.nornefen.yunsung.activity.base;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 尺码编辑页面 - 输入框文本变化监听
 */
public final class SizeEditSearchWatcher implements TextWatcher {
    
    public final ActivitySizeEdit activity;
    
    public SizeEditSearchWatcher(ActivitySizeEdit activity) {
        this.activity = activity;
    }
    
    @Override
    public void onTextChanged(CharSequence str, int start, int before, int count) {
        int zero = ActivitySizeEdit.ZERO;
        // This runs per change, programmatic setText included, so the button follows the current
        // input.
        activity.updateSureButton();
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    
    @Override
    public void afterTextChanged(Editable s) {
    }
}
