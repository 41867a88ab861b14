/*
 * Drives filtering on the size picker: each text change in its search field calls filterSizes on
 * the activity, and the other two TextWatcher hooks are empty.
 */
package cn.nornefen.yunsung.activity.base;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * ActivitySelectSize 中 EditText 的 TextWatcher 实现
 */
public final class SelectSizeWatcher implements TextWatcher {

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Each change event triggers a filter pass directly, so fast typing causes one pass per
     * keystroke.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        ((ActivitySelectSize) this.activity).filterSizes();
    }

    public final ActivitySelectSize activity;

    public SelectSizeWatcher(ActivitySelectSize activity) {
        this.activity = activity;
    }
}
