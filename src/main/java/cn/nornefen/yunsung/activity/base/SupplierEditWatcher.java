/*
 * Keeps the supplier edit screen's confirm button current by calling updateSureButton on the
 * activity for each text change, leaving the before and after hooks empty.
 */
package cn.nornefen.yunsung.activity.base;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * ActivitySupplierEdit 中 EditText 的 TextWatcher 实现
 */
public final class SupplierEditWatcher implements TextWatcher {

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Carries no per-field state, so one instance can be attached to several EditTexts.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        ((ActivitySupplierEdit) this.activity).updateSureButton();
    }

    public final ActivitySupplierEdit activity;

    public SupplierEditWatcher(ActivitySupplierEdit activity) {
        this.activity = activity;
    }
}
