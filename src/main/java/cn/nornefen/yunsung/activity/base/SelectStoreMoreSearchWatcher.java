/*
 * Re-filters the multi-store selection list whenever its search text changes by calling the
 * no-argument filterStores. beforeTextChanged and afterTextChanged do nothing.
 */
package cn.nornefen.yunsung.activity.base;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 选择多个店铺页面 - 输入框文本变化监听
 */
public final class SelectStoreMoreSearchWatcher implements TextWatcher {
    
    public final ActivitySelectStoreMore activity;
    
    public SelectStoreMoreSearchWatcher(ActivitySelectStoreMore activity) {
        this.activity = activity;
    }
    
    @Override
    public void onTextChanged(CharSequence str, int start, int before, int count) {
        int defaultPage = ActivitySelectStoreMore.DEFAULT_PAGE;
        // This runs on every keystroke and on programmatic setText, so the list always reflects
        // the latest input.
        activity.filterStores();
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    
    @Override
    public void afterTextChanged(Editable s) {
    }
}
