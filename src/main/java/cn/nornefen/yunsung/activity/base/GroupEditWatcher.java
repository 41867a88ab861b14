/*
 * Keeps the group edit screen's confirm button in step with its input: each change to the watched
 * text calls updateSureButton on the activity, and the before and after callbacks are left empty.
 */
package cn.nornefen.yunsung.activity.base;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * ActivityGroupEdit 中 EditText 的 TextWatcher 实现
 */
public final class GroupEditWatcher implements TextWatcher {

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable s) {
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Android calls this once the text has already changed, so the field holds the new content by
     * the time the activity is asked to update the button.
     */
    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        ((ActivityGroupEdit) this.activity).updateSureButton();
    }

    public final ActivityGroupEdit activity;

    public GroupEditWatcher(ActivityGroupEdit activity) {
        this.activity = activity;
    }
}
