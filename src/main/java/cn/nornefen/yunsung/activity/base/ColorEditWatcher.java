/*
 * Text watcher for the color edit screen that asks the activity to re-evaluate its confirm button
 * on every text change, while the before and after hooks do nothing.
 */
package cn.nornefen.yunsung.activity.base;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * ActivityColorEdit 中 EditText 的 TextWatcher 实现
 */
public final class ColorEditWatcher implements TextWatcher {

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Fires on each keystroke, paste or programmatic setText, so updateSureButton runs just as
     * often.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        ((ActivityColorEdit) this.activity).updateSureButton();
    }

    public final ActivityColorEdit activity;

    public ColorEditWatcher(ActivityColorEdit activity) {
        this.activity = activity;
    }
}
