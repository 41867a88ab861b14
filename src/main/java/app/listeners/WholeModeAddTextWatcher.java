/*
 * Calls ActivityWholeModeAdd.updateSureButton on every text change; the before and after hooks are
 * empty.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import cn.nornefen.yunsung.activity.yuncang.ActivityWholeModeAdd;

public final class WholeModeAddTextWatcher implements TextWatcher {
    public final ActivityWholeModeAdd add;

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i10, int i11, int i12) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i10, int i11, int i12) {
        // The new text is not read here. The activity re-checks its own fields on each keystroke,
        // paste or setText made by code.
        add.updateSureButton();
    }

    public WholeModeAddTextWatcher(ActivityWholeModeAdd activityWholeModeAdd) {
        this.add = activityWholeModeAdd;
    }
}
