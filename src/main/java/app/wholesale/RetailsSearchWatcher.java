/*
 * Reloads the retail goods list each time the text in the search field changes.
 */
package app.wholesale;

import android.text.Editable;
import android.text.TextWatcher;

import cn.nornefen.yunsung.activity.whole.wholesale.FragmentRetails;

public final class RetailsSearchWatcher implements TextWatcher {

    public final FragmentRetails retails;

    public RetailsSearchWatcher(FragmentRetails retails) {
        this.retails = retails;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // The page is reset to 0 before the reload, so the search starts from the first page
        // rather than the current one.
        this.retails.setPage(0);
        // This runs on every change, including deletions and pasted text, with no delay between
        // changes.
        this.retails.getGoodsList(false, false);
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
