/*
 * Keeps the guest phone field of ActivityGuestAdd to at most 11 characters and refreshes the
 * submit button on every text change.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import cn.nornefen.yunsung.R;
import cn.nornefen.yunsung.activity.adapter.AdapterUtils;
import cn.nornefen.yunsung.activity.yuncang.ActivityGuestAdd;

public final class GuestAddPhoneWatcher implements TextWatcher {
    public final ActivityGuestAdd add;

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i10, int i11, int i12) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i10, int i11, int i12) {
        // Cut the phone number down to 11 characters
        if (!TextUtils.isEmpty(String.valueOf(charSequence)) && String.valueOf(charSequence).length() > 11) {
            ((EditText) add.findCachedView(R.id.guestNew_tel)).setText(String.valueOf(charSequence).subSequence(0, 11));
            // The setText above re-enters onTextChanged. That nested call sees exactly 11
            // characters, skips this branch and calls updateSubmitButton. So a 12-character paste
            // such as "123456789012" becomes "12345678901", and the button is refreshed twice.
            EditText editText = (EditText) add.findCachedView(R.id.guestNew_tel);
            AdapterUtils.copyCursorPosition((EditText) add.findCachedView(R.id.guestNew_tel), editText);
        }
        // This runs for every change, including edits under the limit, so the button always
        // reflects the current text.
        add.updateSubmitButton();
    }

    public GuestAddPhoneWatcher(ActivityGuestAdd activityGuestAdd) {
        this.add = activityGuestAdd;
    }
}
