/*
 * Refreshes the FBR edit screen's button state through updateButtonState whenever the watched text
 * changes. The before and after callbacks are empty.
 */
package cn.nornefen.yunsung.activity.base;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * FBR编辑页面 - 输入框文本变化监听
 */
public final class FbrEditSearchWatcher implements TextWatcher {
    
    public final ActivityFBREdit activity;
    
    public FbrEditSearchWatcher(ActivityFBREdit activity) {
        this.activity = activity;
    }
    
    @Override
    public void onTextChanged(CharSequence str, int start, int before, int count) {
        // This runs once per edit, including programmatic text changes.
        activity.updateButtonState();
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    
    @Override
    public void afterTextChanged(Editable s) {
    }
}
