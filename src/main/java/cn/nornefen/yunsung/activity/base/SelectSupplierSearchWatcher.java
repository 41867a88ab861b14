/*
 * Re-filters the supplier selection list on every search-box change by calling the no-argument
 * filterSuppliers. The before and after callbacks are empty.
 */
package cn.nornefen.yunsung.activity.base;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 供应商选择页面 - 搜索框文本变化监听
 */
public final class SelectSupplierSearchWatcher implements TextWatcher {
    
    public final ActivitySelectSupplier activity;
    
    public SelectSupplierSearchWatcher(ActivitySelectSupplier activity) {
        this.activity = activity;
    }
    
    @Override
    public void onTextChanged(CharSequence str, int start, int before, int count) {
        int zero = ActivitySelectSupplier.ZERO;
        // This fires once per edit, including text set in code.
        activity.filterSuppliers();
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    
    @Override
    public void afterTextChanged(Editable s) {
    }
}
