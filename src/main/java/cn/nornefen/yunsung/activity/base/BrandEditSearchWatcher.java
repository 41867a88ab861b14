/*
 * Re-evaluates the brand edit screen's confirm button on every text change by calling
 * updateSureButton. beforeTextChanged and afterTextChanged do nothing.
 */
package cn.nornefen.yunsung.activity.base;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 品牌编辑页面 - 输入框文本变化监听
 */
public final class BrandEditSearchWatcher implements TextWatcher {
    
    public final ActivityBrandEdit activity;
    
    public BrandEditSearchWatcher(ActivityBrandEdit activity) {
        this.activity = activity;
    }
    
    @Override
    public void onTextChanged(CharSequence str, int start, int before, int count) {
        int none = ActivityBrandEdit.NONE;
        // This also fires for programmatic setText calls, so the button tracks the field's text
        // however it changes.
        activity.updateSureButton();
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    
    @Override
    public void afterTextChanged(Editable s) {
    }
}
