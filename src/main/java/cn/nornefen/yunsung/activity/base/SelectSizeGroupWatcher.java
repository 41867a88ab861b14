/*
 * Live search for the size group picker: every change to the watched field makes the activity
 * re-filter its group list, with the before and after callbacks left empty.
 */
package cn.nornefen.yunsung.activity.base;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * ActivitySelectSizeGroup 中 EditText 的 TextWatcher 实现
 */
public final class SelectSizeGroupWatcher implements TextWatcher {

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Called once per change event, so typing "abc" one letter at a time filters three times,
     * while a single paste filters once.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        ((ActivitySelectSizeGroup) this.activity).filterSizeGroups();
    }

    public final ActivitySelectSizeGroup activity;

    public SelectSizeGroupWatcher(ActivitySelectSizeGroup activity) {
        this.activity = activity;
    }
}
