/*
 * Re-filters the categories on the select-all-sorts screen whenever the search text changes by
 * calling filterGroups with no argument. The before and after callbacks are empty.
 */
package cn.nornefen.yunsung.activity.base;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 类目选择页面 - 搜索框文本变化监听
 */
public final class SortAllSearchWatcher implements TextWatcher {
    
    public final ActivitySelectSortAll activity;
    
    public SortAllSearchWatcher(ActivitySelectSortAll activity) {
        this.activity = activity;
    }
    
    @Override
    public void onTextChanged(CharSequence str, int start, int before, int count) {
        int defaultIndex = ActivitySelectSortAll.DEFAULT_INDEX;
        // This fires on every keystroke and on programmatic changes.
        activity.filterGroups();
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    
    @Override
    public void afterTextChanged(Editable s) {
    }
}
