package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import cn.nornefen.yunsung.R;
import cn.nornefen.yunsung.activity.adapter.AdapterUtils;
import cn.nornefen.yunsung.activity.yuncang.ActivityGuestStoreAdd;

/**
 * Caps the contact number field of ActivityGuestStoreAdd at 11 characters and calls
 * refreshSureButton after every text change.
 */
public final class GuestStoreAddPhoneWatcher implements TextWatcher {

    public final ActivityGuestStoreAdd add;

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i10, int i11, int i12) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i10, int i11, int i12) {
        // Cut the contact number down to 11 characters
        if (String.valueOf(charSequence).length() > 11) {
            ((EditText) add.findCachedViewById(R.id.guestStore_contactAt)).setText(String.valueOf(charSequence).subSequence(0, 11));
            // Setting the cut text fires this watcher again. The nested call sees exactly 11
            // characters, skips the branch and refreshes the button, so one over-long edit, such
            // as 13 typed digits, calls refreshSureButton twice.
            EditText editText = (EditText) add.findCachedViewById(R.id.guestStore_contactAt);
            AdapterUtils.copyCursorPosition((EditText) add.findCachedViewById(R.id.guestStore_contactAt), editText);
        }
        // This runs for every edit, so the button tracks the field even when the text is under the
        // limit.
        add.refreshSureButton();
    }

    public GuestStoreAddPhoneWatcher(ActivityGuestStoreAdd activityGuestStoreAdd) {
        this.add = activityGuestStoreAdd;
    }
}
