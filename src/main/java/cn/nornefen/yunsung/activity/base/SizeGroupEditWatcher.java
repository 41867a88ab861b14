/*
 * Re-checks the size group edit screen's confirm button whenever the watched text changes, by
 * calling the activity's updateSureButton; beforeTextChanged and afterTextChanged are empty.
 */
package cn.nornefen.yunsung.activity.base;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * ActivitySizeGroupEdit 中 EditText 的 TextWatcher 实现
 */
public final class SizeGroupEditWatcher implements TextWatcher {

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable s) {
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * The text, range and counts passed in are ignored, so the activity has to read the field
     * state itself.
     */
    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        ((ActivitySizeGroupEdit) this.activity).updateSureButton();
    }

    public final ActivitySizeGroupEdit activity;

    public SizeGroupEditWatcher(ActivitySizeGroupEdit activity) {
        this.activity = activity;
    }
}
