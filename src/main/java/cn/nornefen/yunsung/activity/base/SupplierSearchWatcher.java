/*
 * Filters the supplier manager's list with the new search text on each change. The CharSequence
 * becomes a String through String.valueOf, which gives "null" for a null reference, and that
 * String is passed to filterSuppliers.
 */
package cn.nornefen.yunsung.activity.base;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 供应商管理页面 - 搜索框文本变化回调
 */
public final class SupplierSearchWatcher implements TextWatcher {
    
    public final ActivitySupplierManager outer;
    
    public SupplierSearchWatcher(ActivitySupplierManager outer) {
        this.outer = outer;
    }
    
    /**
     * 输入框的文字变化的时候
     */
    @Override
    public void onTextChanged(CharSequence str, int start, int before, int count) {
        String text = String.valueOf(str);
        int defaultValue = ActivitySupplierManager.DEFAULT_VALUE;
        // This runs once per edit, including programmatic text changes.
        outer.filterSuppliers(text);
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    
    @Override
    public void afterTextChanged(Editable s) {
    }
}
