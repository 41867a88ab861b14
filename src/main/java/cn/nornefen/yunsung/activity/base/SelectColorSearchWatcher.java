/*
 * Reapplies the filter on the select-color screen each time the search text changes by calling
 * filterColors, which takes no argument. beforeTextChanged and afterTextChanged are empty.
 */
package cn.nornefen.yunsung.activity.base;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 选择颜色页面 - 输入框文本变化监听
 */
public final class SelectColorSearchWatcher implements TextWatcher {
    
    public final ActivitySelectColor activity;
    
    public SelectColorSearchWatcher(ActivitySelectColor activity) {
        this.activity = activity;
    }
    
    @Override
    public void onTextChanged(CharSequence str, int start, int before, int count) {
        int defaultPosition = ActivitySelectColor.defaultPosition;
        // This fires on every keystroke, so filtering runs once per change.
        activity.filterColors();
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    
    @Override
    public void afterTextChanged(Editable s) {
    }
}
