/*
 * Re-evaluates the category edit screen's confirm button through updateSureButton on every change
 * to the watched text. The other two callbacks are empty.
 */
package cn.nornefen.yunsung.activity.base;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 类目编辑页面 - 输入框文本变化监听
 */
public final class SortEditSearchWatcher implements TextWatcher {
    
    public final ActivitySortEdit activity;
    
    public SortEditSearchWatcher(ActivitySortEdit activity) {
        this.activity = activity;
    }
    
    @Override
    public void onTextChanged(CharSequence str, int start, int before, int count) {
        // This also runs when the text is set in code.
        activity.updateSureButton();
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    
    @Override
    public void afterTextChanged(Editable s) {
    }
}
