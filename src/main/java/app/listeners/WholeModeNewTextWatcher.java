/*
 * On every text change, sets the search type of FragmentYcWhole to 1 and then runs its static
 * loadSearchList for that fragment.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import cn.nornefen.yunsung.activity.yuncang.FragmentYcWhole;

public final class WholeModeNewTextWatcher implements TextWatcher {
    public final FragmentYcWhole whole;

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i10, int i11, int i12) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i10, int i11, int i12) {
        // The type is set first so that loadSearchList runs with type 1; each change of text calls
        // it once.
        whole.setSearchType(1);
        FragmentYcWhole.loadSearchList(whole);
    }

    public WholeModeNewTextWatcher(FragmentYcWhole fragmentYcWhole) {
        this.whole = fragmentYcWhole;
    }
}
