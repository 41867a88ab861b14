/*
 * Calls ActivityWholeModeAddOld.updateSureEnabled on every text change of the watched field; the
 * before and after hooks do nothing.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import cn.nornefen.yunsung.activity.yuncang.ActivityWholeModeAddOld;

public final class WholeModeOldTextWatcher implements TextWatcher {
    public final ActivityWholeModeAddOld old;

    @Override
    public final void afterTextChanged(Editable editable) {

    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i10, int i11, int i12) {

    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i10, int i11, int i12) {
        // This fires for edits made by code through setText as well as for typing, so the enabled
        // state is re-checked in both cases.
        old.updateSureEnabled();
    }

    public WholeModeOldTextWatcher(ActivityWholeModeAddOld activityWholeModeAddOld) {
        this.old = activityWholeModeAddOld;
    }
}
