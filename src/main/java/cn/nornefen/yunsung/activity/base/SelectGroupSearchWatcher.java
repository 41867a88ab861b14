/*
 * Re-filters the category list on the group selection screen on every change to the search box by
 * calling filterGroups. The before and after callbacks are empty.
 */
package cn.nornefen.yunsung.activity.base;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 产品类目选择页面 - 搜索框回调监听
 */
public final class SelectGroupSearchWatcher implements TextWatcher {
    
    public final ActivitySelectGroup activity;
    
    public SelectGroupSearchWatcher(ActivitySelectGroup activity) {
        this.activity = activity;
    }
    
    @Override
    public void onTextChanged(CharSequence str, int start, int before, int count) {
        int defaultFlag = ActivitySelectGroup.DEFAULT_FLAG;
        // This also fires for programmatic text changes, once per edit.
        activity.filterGroups();
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    
    @Override
    public void afterTextChanged(Editable s) {
    }
}
