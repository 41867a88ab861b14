/*
 * Text watcher for the new-store form that calls refreshSubmitState on the activity after every
 * change to the watched field; beforeTextChanged and afterTextChanged do nothing.
 */
package cn.nornefen.yunsung.activity.base;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * ActivityStoreNew 中 EditText 的 TextWatcher 实现
 */
public final class StoreNewWatcher implements TextWatcher {

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Each edit triggers a fresh check of the submit state, however small the change.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        ((ActivityStoreNew) this.activity).refreshSubmitState();
    }

    public final ActivityStoreNew activity;

    public StoreNewWatcher(ActivityStoreNew activity) {
        this.activity = activity;
    }
}
